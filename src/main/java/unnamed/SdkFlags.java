package unnamed;

/** Switches of the camera SDK read when the engine and the face detector are set up. */
public final class SdkFlags {
    /** Daenerys configures face detection when a detector context is attached. */
    public static boolean faceDetectEnabled = true;
    /** Face models are loaded only on devices that support short video. */
    public static boolean isSupportShortVideo = true;

    private SdkFlags() {
    }
}
