/*
 * Builder-style settings for one resource load. Callers set a cache name, parser and base dir,
 * then call load, which turns the URI string into a Uri and hands this object to ResourceFetcher
 * through a ResourceRequest. The fetcher reads the URI, context, parser, writer and cache file
 * back from this object, so the setters must be called before load.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import io.reactivex.Observable;

public class ResourceLoader {
    private Uri uri;
    private String cacheName;
    private Context context;
    private ResourceFetcher fetcher;
    private ResultParser parser;
    private String baseDir;

    public ResourceLoader(ResourceFetcher loader, Context context, String baseDir) {
        this.fetcher = loader;
        // The default parser returns the cache file's path rather than its contents.
        this.parser = new StringParser();
        this.context = context;
        this.baseDir = baseDir;
    }

    public <T> Observable<T> load(String uri) {
        this.uri = parseUri(uri);
        return newRequest().load();
    }

    public ResourceLoader setParser(ResultParser parser) {
        this.parser = parser;
        return this;
    }

    public ResourceLoader setCacheName(String name) {
        this.cacheName = name;
        return this;
    }

    public ResourceLoader setBaseDir(String dir) {
        this.baseDir = dir;
        return this;
    }

    public String getBaseDir() {
        // An empty base dir falls back to <filesDir>/resourceloader, and the fallback is stored
        // for later calls.
        baseDir = TextUtils.isEmpty(baseDir) ? this.context.getFilesDir().getAbsolutePath() + File.separator + "resourceloader" : baseDir;
        return baseDir;
    }

    public StreamWriter getWriter() {
        return new StreamWriter();
    }

    public Uri getUri() {
        return uri;
    }

    public Context getContext() {
        return context;
    }

    public ResultParser getParser() {
        return parser;
    }

    private ResourceRequest newRequest() {
        return new ResourceRequest(this, fetcher);
    }

    private Uri parseUri(String uri) {
        // Null or empty input gives a null URI.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        // Absolute paths become file URIs.
        if (uri.charAt(0) == '/') {
            return fileUri(uri);
        }

        Uri parsedUri = Uri.parse(uri);
        // Strings without a scheme, such as filter/a.png, are also treated as file paths.
        if (parsedUri.getScheme() == null) {
            parsedUri = fileUri(uri);
        }
        return parsedUri;

    }

    private Uri fileUri(String path) {
        return Uri.fromFile(new File(path));
    }

    public File getCacheFile() {
        // A set cache name wins, giving for example <base dir>/filter.json. Otherwise the name
        // comes from CacheKeys applied to the URI, which needs load to have set uri first. Names
        // containing separators lead to subfolders, which StreamWriter creates.
        String cachePath = TextUtils.isEmpty(cacheName) ? CacheKeys.toFileName(uri.toString()) : cacheName;
        return new File(getBaseDir() + File.separator + cachePath);
    }
}
