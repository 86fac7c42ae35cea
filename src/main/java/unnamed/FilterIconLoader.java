/*
 * Produces filter preview icons off the main thread and hands them to a listener on the main
 * thread. For each filter, it decodes a cached icon if one exists. Otherwise it renders the
 * filter's colour parameters onto the base icon and may save the result to the cache. release()
 * cancels the pending load and drops the context and listener, which stops further work and
 * delivery.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kwai.video.editorsdk2.BitmapFilterRenderer;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.videoeditor.mvpModel.entity.EntityUIFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FilterIconLoader {

    /**
     * Holds only the latest load. Calling loadFilterIcons again replaces it, so release() disposes
     * only the most recent one.
     */
    private Disposable loadTask;
    private Context context;
    private ThumbnailListener callback;

    public FilterIconLoader(Context context,
                            ThumbnailListener callback) {
        this.context = context;
        this.callback = callback;
    }


    public void loadFilterIcons(final List<EntityUIFilter> filters) {
        loadTask = Observable.fromCallable(
                        (Callable<ArrayList<Bitmap>>) () -> {
                            BitmapFilterRenderer bitmapFilterRenderer = new BitmapFilterRenderer();
                            ArrayList<Bitmap> bitmaps = new ArrayList<>();

                            for (int i = 0; i < filters.size(); i++) {
                                // Context is checked on each pass, so a release() during loading
                                // skips the remaining filters. The list can then be shorter than
                                // the filter list and no longer line up with it by index.
                                if (context != null) {
                                    if (filters.get(i).iconCached()) {
                                        bitmaps.add(BitmapFactory.decodeFile(filters.get(i).getCacheIconPath(), new BitmapFactory.Options()));
                                    } else {
                                        Bitmap bitmap = BitmapFactory.decodeFile(filters.get(i).getIconPath(), new BitmapFactory.Options());
                                        // Renders the filter's colour parameters with the SDK
                                        // renderer; the same bitmap object is what gets added to
                                        // the list and saved.
                                        bitmapFilterRenderer.filterBitmap(bitmap,
                                                null,
                                                EditorSdk2Utils.createColorFilterParam(filters.get(i).getFilterSDKType(),
                                                        filters.get(i).getFilterValue(),
                                                        new String[]{filters.get(i).getFilterTypePNGName()}), null);
                                        bitmaps.add(bitmap);
                                        if (!filters.get(i).iconCached()) {
                                            // Only filters with a type name have their rendered
                                            // icon written to the cache path. Filters without one
                                            // are rendered again on every load.
                                            if (filters.get(i).getTypeName() != null) {
                                                BitmapFileUtils.saveBitmap(bitmap, filters.get(i).getCacheIconPath());
                                            }
                                        }
                                    }
                                }
                            }

                            return bitmaps;

                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoThumbnailsList -> callback.onThumbnailsReady(videoThumbnailsList),
                        Throwable::printStackTrace);
    }

    /**
     * Disposing stops delivery to the listener. Clearing the context makes a callable that is
     * still running skip its remaining filters.
     */
    public void release() {
        context = null;
        if (loadTask != null && !loadTask.isDisposed()) {
            loadTask.dispose();
        }
        callback = null;
    }
}
