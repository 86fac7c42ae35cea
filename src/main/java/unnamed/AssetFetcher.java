/*
 * Opens an Android asset as an input stream for file URIs whose first path segment is
 * android_asset. The stream is kept in a field so that close can release it after the caller has
 * read it. isAssetUri is the test FetcherFactory uses to choose this class.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.kwai.filter.resourceloader.LoadException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AssetFetcher implements StreamFetcher {

    /**
     * Base URI that other classes extend with appendPath. Its only path segment is android_asset,
     * which is the segment isAssetUri checks.
     */
    public static final String ASSET_BASE_URI = new Uri.Builder().scheme("file").authority("").path("android_asset").build().toString();
    private InputStream stream;
    private Uri uri;
    private Context context;

    public AssetFetcher(Uri uri, Context context) {
        this.uri = uri;
        this.context = context;
    }

    @Override
    public InputStream openStream() throws Exception {
        List<String> segs = uri.getPathSegments();
        // A URI holding only android_asset names no file, so it is rejected.
        if (segs.size() < 2) {
            throw new LoadException("asset path error");
        }
        String path = "";
        // Skips segment 0 (android_asset) and joins the rest with File, so a URI ending
        // android_asset/filter/icon/a.png asks the AssetManager for filter, icon and a.png joined
        // into one path.
        for (int i = 1; i < segs.size(); ++i) {
            path = new File(path, segs.get(i)).getPath();
        }
        stream = context.getAssets().open(path);
        return stream;
    }

    @Override
    public void close() {
        // There is nothing to close if openStream never ran or failed. Close errors are printed,
        // not thrown.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isAssetUri(Uri uri) {
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }
}
