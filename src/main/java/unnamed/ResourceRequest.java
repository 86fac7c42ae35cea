/*
 * Pairs one loader's settings with the shared fetcher. load passes this request along, so the
 * fetcher reads the URI, cache file, parser and writer from those settings.
 */
package unnamed;

import io.reactivex.Observable;

public class ResourceRequest {

    private ResourceFetcher loader;
    private ResourceLoader builder;

    public ResourceRequest(ResourceLoader builder, ResourceFetcher loader) {
        this.loader = loader;
        this.builder = builder;
    }

    public <T> Observable<T> load() {
        return loader.load(this);
    }

    public ResourceLoader getBuilder() {
        return builder;
    }
}
