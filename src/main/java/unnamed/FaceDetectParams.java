/*
 * Collects face detection settings through Builder and encodes them by hand in protobuf wire
 * format with CodedOutputStream, for the native detector to read. toByteArray makes two passes
 * over the same field tests: one sums the exact size, the other writes into an array of that size.
 * Both passes must test the same conditions, or the write overruns the array or leaves bytes
 * unfilled.
 */
package unnamed;

import com.google.protobuf.CodedOutputStream;
import com.kwai.camerasdk.models.FaceDetectMode;

import java.io.IOException;

/** Face detection parameters, serialised for the native detector. */
public class FaceDetectParams {
    private boolean debugMode;
    /**
     * A null mode, or one whose enum number is 0, is not encoded.
     */
    private FaceDetectMode faceDetectMode = FaceDetectMode.kTrackingFast;
    private float detectFps;
    private float detectDelay;
    private int mode;

    private FaceDetectParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Fields 1..5 in declaration order; default values are left out, as protobuf does. */
    public byte[] toByteArray() {
        try {
            // Example: only debugMode true and mode 3 gives 2 + 2 = 4 bytes; a negative mode takes
            // ten value bytes as an int32 varint.
            int size = 0;
            if (debugMode) size += CodedOutputStream.computeBoolSize(1, true);
            if (faceDetectMode != null && faceDetectMode.getNumber() != 0) size += CodedOutputStream.computeEnumSize(2, faceDetectMode.getNumber());
            // -0f compares equal to 0f and is left out, while NaN does not and is written.
            if (detectFps != 0f) size += CodedOutputStream.computeFloatSize(3, detectFps);
            if (detectDelay != 0f) size += CodedOutputStream.computeFloatSize(4, detectDelay);
            if (mode != 0) size += CodedOutputStream.computeInt32Size(5, mode);
            byte[] bytes = new byte[size];
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            if (debugMode) out.writeBool(1, true);
            if (faceDetectMode != null && faceDetectMode.getNumber() != 0) out.writeEnum(2, faceDetectMode.getNumber());
            if (detectFps != 0f) out.writeFloat(3, detectFps);
            if (detectDelay != 0f) out.writeFloat(4, detectDelay);
            if (mode != 0) out.writeInt32(5, mode);
            // Throws if fewer bytes were written than were sized, that is, when the two passes
            // disagree.
            out.checkNoSpaceLeft();
            return bytes;
        } catch (IOException e) {
            // With a fixed array, an IOException here means the writes ran past the computed size.
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final FaceDetectParams params = new FaceDetectParams();

        public Builder setDebugMode(boolean debugMode) {
            params.debugMode = debugMode;
            return this;
        }

        public Builder setFaceDetectMode(FaceDetectMode faceDetectMode) {
            params.faceDetectMode = faceDetectMode;
            return this;
        }

        public Builder setDetectFps(float detectFps) {
            params.detectFps = detectFps;
            return this;
        }

        public Builder setDetectDelay(float detectDelay) {
            params.detectDelay = detectDelay;
            return this;
        }

        public Builder setMode(int mode) {
            params.mode = mode;
            return this;
        }

        public FaceDetectParams build() {
            // Hands out the builder's own instance, not a copy, so setters called after build
            // still change it.
            return params;
        }
    }
}
