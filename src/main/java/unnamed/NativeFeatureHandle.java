package unnamed;

/** The engine's native feature switchboard, held by its handle. */
public class NativeFeatureHandle {
    private final long nativeHandle;

    public NativeFeatureHandle(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
}
