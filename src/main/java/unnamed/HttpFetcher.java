/*
 * Adapts an HttpUrlFetcher to StreamFetcher for http and https URIs, handing open and close on to
 * it.
 */
package unnamed;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpFetcher implements StreamFetcher {

    /**
     * The scheme match is case-sensitive, so HTTP is not treated as http.
     */
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));
    private Uri uri;
    private GenericFetcher fetcher;

    public HttpFetcher(Uri uri) {
        this.uri = uri;
        // The whole URI string is passed on, and HttpUrlFetcher encodes it when connecting.
        fetcher = new HttpUrlFetcher(uri.toString());
    }

    @Override
    public InputStream openStream() throws Exception {
        return (InputStream) fetcher.fetch();
    }

    @Override
    public void close() {
        fetcher.close();
    }

    public static boolean isHttpUri(@NonNull Uri uri) {
        // A URI without a scheme gives null, which the set does not contain, so the result is
        // false.
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }
}
