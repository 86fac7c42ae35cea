/*
 * Process-wide holder of the shared ResourceFetcher, context and default base dir from which every
 * ResourceLoader is created. init must run first, or createLoader and setBaseDir throw
 * NullPointerException.
 */
package unnamed;

import android.content.Context;

public class ResourceLoaderHolder {

    private static volatile ResourceLoaderHolder instance;
    private ResourceFetcher loader;
    private String baseDir;
    private Context context;

    public static ResourceLoader createLoader() {
        instance = Preconditions.checkNotNull(instance);
        // Each loader copies the current base dir, so a later setBaseDir does not affect loaders
        // already created.
        return new ResourceLoader(instance.loader, instance.context, instance.baseDir);
    }

    public static void init(Context context) {
        // Later init calls are ignored, keeping the first context.
        if (instance == null) {
            synchronized (ResourceLoaderHolder.class) {
                if (instance == null) {
                    instance = new ResourceLoaderHolder();
                    instance.loader = new ResourceFetcher();
                    instance.context = context;
                }
            }
        }
    }

    public static void setBaseDir(String baseDir) {
        instance = Preconditions.checkNotNull(instance);
        instance.baseDir = baseDir;
    }
}
