// Stand-in for the face tracking data holder shared by the wysaid (CGE) camera view and the FaceMagic
// effect engine (not available): the faces found in one camera frame. A FaceTracker fills it, and
// FMEffectHandler.updateFace hands points and faceCount to the native effect engine.
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FrameData {
    /** Face landmark coordinates of all faces, in native byte order (direct, for the native engine). */
    public FloatBuffer points;
    /** Number of faces whose points are in points. */
    public int faceCount;

    /** No faces yet: an empty points buffer and a count of 0. */
    public FrameData() {
        points = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder()).asFloatBuffer();
        faceCount = 0;
    }
}
