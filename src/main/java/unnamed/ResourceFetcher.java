/*
 * Chooses a stream source per request through FetcherFactory. On a cache miss, it copies the
 * stream into the request's cache file and then parses that file, so the parser works from a file
 * path in both branches.
 */
package unnamed;

import com.kwai.filter.resourceloader.LoadException;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;
import io.reactivex.Observable;

/**
 * Turns a request into an Observable that yields the parsed resource, reusing its cache file when
 * present.
 */
public class ResourceFetcher {

    /**
     * Overwritten by every load call, so it refers only to the latest request's source.
     */
    private StreamFetcher fetcher;

    public <T> Observable<T> load(final ResourceRequest request) {
        final StreamFetcher streamFetcher =
                FetcherFactory.create(request.getBuilder().getUri(), request.getBuilder().getContext());
        fetcher = streamFetcher;
        // The cache file is resolved and checked when load is called, not at subscription. A file
        // created in between is still fetched again.
        final File cacheFile = request.getBuilder().getCacheFile();
        if (cacheFile.exists()) {
            // On a cache hit, the parser reads the existing file and the stream source is never
            // opened.
            return Observable.fromCallable(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    return request.getBuilder().getParser().parse(cacheFile.getPath());
                }
            });
        }
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                InputStream is = null;
                String path;
                try {
                    is = streamFetcher.openStream();
                    // Writes with rebuild set, so an existing target is replaced.
                    path = writeStream(request, is, cacheFile);
                } finally {
                    // The nested finally closes the fetcher even if closing the stream throws.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } finally {
                        streamFetcher.close();
                    }
                }
                // Parsing happens after both streams are closed and reads the newly written cache
                // file.
                return request.getBuilder().getParser().parse(path);
            }
        });
    }

    private String writeStream(ResourceRequest request, InputStream is, File target) throws Exception {
        // A fetcher that returns a null stream is reported as a LoadException rather than failing
        // inside the writer.
        if (is == null) {
            throw new LoadException("inputstream null");
        }
        request.getBuilder().getWriter().writeToFile(is, target, true);
        return target.getPath();
    }
}
