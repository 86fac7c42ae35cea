/*
 * Process-wide state for the image loader: base URL, app context, screen size, cache size, debug
 * flag, one backend and a lazily made main-thread Handler. init must run first, because
 * getOrientedWidth and getOrientedHeight read the appContext and screen size it stores. init also
 * starts the backend.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.bumptech.glide.MemoryCategory;

/**
 * Global Configs
 */

public class ImageLoaderGlobals {
    public static String baseUrl;
    public static Context appContext;
    private static int screenWidth, screenHeight;
    private static ImageLoaderBackend loader;
    public static int cacheSizeMb;
    public static boolean debug;
    public static Handler mainHandler;

    public static void init(Context context, int cacheSizeMb, MemoryCategory memoryCategory, boolean customCache) {
        appContext = context;
        ImageLoaderGlobals.cacheSizeMb = cacheSizeMb;
        // The screen size is read once here. If the window service is missing, both values stay 0.
        // Later rotation does not update them; the oriented getters swap them instead.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        getLoader().init(context, cacheSizeMb, memoryCategory, customCache);
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ImageLoaderGlobals.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * Lazily creates the single GlideImageLoader; the inner check stops two threads that both saw
     * null from each making one.
     */
    public static ImageLoaderBackend getLoader() {
        if (loader == null) {
            synchronized (ImageLoaderGlobals.class) {
                if (loader == null) {
                    loader = new GlideImageLoader();
                }
            }
        }
        return loader;
    }

    /**
     * Picks the longer screen side in landscape and the shorter in portrait, so a 1080 by 1920
     * screen gives 1920 and 1080. Any other orientation returns screenHeight as stored.
     */
    public static int getOrientedWidth() {
        int orientedWidth = screenHeight;
        if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientedWidth = screenHeight > screenWidth ? screenHeight : screenWidth;
        } else if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientedWidth = screenHeight < screenWidth ? screenHeight : screenWidth;
        }
        return orientedWidth;
    }

    /**
     * Mirror of getOrientedWidth: the shorter side in landscape, the longer in portrait, and
     * otherwise screenWidth.
     */
    public static int getOrientedHeight() {
        int orientedHeight = screenWidth;
        if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            orientedHeight = screenHeight < screenWidth ? screenHeight : screenWidth;
        } else if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientedHeight = screenHeight > screenWidth ? screenHeight : screenWidth;
        }
        return orientedHeight;
    }
}
