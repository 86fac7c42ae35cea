// Stand-in for the wysaid (CGE) camera view's face tracker hook (not available): finds the faces in
// one NV21 preview frame. FMCameraView calls it on the camera callback thread; the app supplies the
// implementation through FMCameraView.setFaceTracker.
package unnamed;

public interface FaceTracker {
    /**
     * Tracks the faces in an NV21 frame of width x height pixels (camera orientation) and writes
     * them into out (its points and faceCount).
     */
    void track(byte[] data, int width, int height, FrameData out);
}
