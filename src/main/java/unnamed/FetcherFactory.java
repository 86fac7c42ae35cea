/*
 * Picks the stream source for a URI, trying http and https first and then assets. Any other URI,
 * such as a plain file URI, yields null.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class FetcherFactory {

    public static StreamFetcher create(Uri uri, Context context) {
        if (HttpFetcher.isHttpUri(uri)) {
            return new HttpFetcher(uri);
        }
        if (AssetFetcher.isAssetUri(uri)) {
            return new AssetFetcher(uri, context);
        }
        return null;
    }
}
