package unnamed;

/** Loads the camera SDK's native library once; later calls do nothing. */
public final class NativeLoader {
    private static boolean loaded;

    private NativeLoader() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        System.loadLibrary("daenerys");
        loaded = true;
    }
}
