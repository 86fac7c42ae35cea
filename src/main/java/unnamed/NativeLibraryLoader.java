package unnamed;

/** Loads the FaceMagic effect engine's native library once; later calls do nothing. */
public final class NativeLibraryLoader {
    private static boolean loaded;

    private NativeLibraryLoader() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        System.loadLibrary("FaceMagic");
        loaded = true;
    }
}
