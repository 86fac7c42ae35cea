/*
 * Keeps one process-wide filter manager. init stores the context and points the shared resource
 * loader at <filesDir>/filter. After that, loadFilters reads the filter list from filter.json in
 * the assets, and downloadFilters copies each filter's color file and icon from the assets into
 * that directory. Every load goes through ResourceLoaderHolder, so init must run before any other
 * call, and getInstance throws until it has.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.kwai.filter.FilterEntity;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import io.reactivex.Observable;

public class FilterManager {
    /**
     * Asset URIs for the filter list and for the folders holding color files and icons. Each
     * filter's file name is appended to them.
     */
    private static final String filterJsonUri = Uri.parse(AssetFetcher.ASSET_BASE_URI).buildUpon().appendPath("filter.json").build().toString();
    private static final String filterDirUri = Uri.parse(AssetFetcher.ASSET_BASE_URI).buildUpon().appendPath("filter").build().toString();
    private static final String iconDirUri = Uri.parse(filterDirUri).buildUpon().appendPath("icon").build().toString();
    private static FilterManager instance;
    private Context context;

    public static FilterManager getInstance() {
        // Throws NullPointerException if init has not run.
        return Preconditions.checkNotNull(instance);
    }

    public static void init(Context context) {
        // Only the first init has any effect; later calls with another context are ignored.
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager();
                    instance.context = context;
                    ResourceLoaderHolder.init(instance.context);
                    ResourceLoaderHolder.setBaseDir(instance.getFilterDir());
                }
            }
        }
    }

    public Observable<List<FilterEntity>> loadFilters() {
        // The cache name makes the list land in <base dir>/filter.json. Once that file exists, the
        // cached copy is parsed instead of the asset.
        return ResourceLoaderHolder.createLoader()
                .setCacheName("filter.json")
                .setParser(new GsonParser(new TypeToken<List<FilterEntity>>() {
                }))
                .load(filterJsonUri);
    }

    private String getFilterDir() {
        return new File(context.getFilesDir().getAbsolutePath(), "filter").getAbsolutePath();
    }

    /**
     * Reads the holder's current base dir through a fresh loader, which falls back to
     * <filesDir>/resourceloader when none is set.
     */
    public String getResourceDir() {
        ResourceLoader loader = ResourceLoaderHolder.createLoader();
        return loader.getBaseDir();
    }

    public String getIconDir() {
        return new File(getResourceDir(), "icon").getAbsolutePath();
    }

    public void setBaseDir(String baseDir) {
        ResourceLoaderHolder.setBaseDir(baseDir);
    }

    public void downloadFilters(List<FilterEntity> filters) {
        if (Preconditions.isNullOrEmpty(filters)) {
            return;
        }
        Iterator<FilterEntity> it = filters.iterator();
        while (it.hasNext()) {
            FilterEntity entity = it.next();
            if (!TextUtils.isEmpty(entity.getColorFilePath())) {
                // No scheduler is set, so subscribe runs the copy on this thread and the size
                // check below sees the finished file. The color file path doubles as the cache
                // name, which is the file isCacheValid opens.
                ResourceLoaderHolder.createLoader()
                        .setCacheName(entity.getColorFilePath())
                        .load(Uri.parse(filterDirUri).buildUpon().appendPath(entity.getColorFilePath()).build().toString())
                        .subscribe();

                // A color file of the wrong size is deleted and its entity removed from the
                // caller's list through the iterator, which also skips the icon and intensity
                // steps.
                if (!isCacheValid(entity)) {
                    it.remove();
                    continue;
                }
            }
            if (!TextUtils.isEmpty(entity.getIconPath())) {
                // Icons get their own base dir, the icon folder inside the resource dir, so they
                // are kept apart from color files.
                ResourceLoaderHolder.createLoader()
                        .setCacheName(entity.getIconPath())
                        .setBaseDir(getIconDir())
                        .load(Uri.parse(iconDirUri).buildUpon().appendPath(entity.getIconPath()).build().toString())
                        .subscribe();
            }
            // Entities without a default intensity get 80.
            if (entity.getDefaultIntensity() == null) {
                entity.setDefaultIntensity(80f);
            }
        }
    }

    private boolean isCacheValid(FilterEntity entity) {
        // length() is 0 for a missing file. For example, a missing file with an expected size of
        // 2048 fails and is removed, while a 2048-byte file passes.
        File cacheFile = new File(getResourceDir(), entity.getColorFilePath());
        if (cacheFile.length() != entity.getColorFileSize()) {
            cacheFile.delete();
            return false;
        }
        return true;
    }
}
