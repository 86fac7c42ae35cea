/*
 * Result of one still capture: error code, picture size, whether it was a taken picture or zero
 * shutter lag, and total and CPU time. Values are set only through the Builder; errorCode defaults
 * to OK and every other field to zero or false when its setter is not called.
 */
package unnamed;

import com.kwai.camerasdk.models.ErrorCode;

/** Outcome and timing of one still capture, for the stats holder. */
public class CaptureImageResult {
    private ErrorCode errorCode = ErrorCode.OK;
    private int width;
    private int height;
    private boolean takePicture;
    private boolean zeroShutterLag;
    /**
     * Both durations are in milliseconds as given by the caller; nothing here checks that CPU time
     * fits within total time.
     */
    private long totalTimeMs;
    private long cpuTimeMs;

    /**
     * Private, so the Builder is the only way to make one.
     */
    private CaptureImageResult() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean getTakePicture() {
        return takePicture;
    }

    public boolean getZeroShutterLag() {
        return zeroShutterLag;
    }

    public long getTotalTimeMs() {
        return totalTimeMs;
    }

    public long getCpuTimeMs() {
        return cpuTimeMs;
    }

    public static class Builder {
        /**
         * One instance per builder; setters write into it directly and build() returns that same
         * object, not a copy, so setters called after build() change the returned result too.
         */
        private final CaptureImageResult result = new CaptureImageResult();

        public Builder setErrorCode(ErrorCode errorCode) {
            result.errorCode = errorCode;
            return this;
        }

        public Builder setWidth(int width) {
            result.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            result.height = height;
            return this;
        }

        public Builder setTakePicture(boolean takePicture) {
            result.takePicture = takePicture;
            return this;
        }

        public Builder setZeroShutterLag(boolean zeroShutterLag) {
            result.zeroShutterLag = zeroShutterLag;
            return this;
        }

        public Builder setTotalTimeMs(long totalTimeMs) {
            result.totalTimeMs = totalTimeMs;
            return this;
        }

        public Builder setCpuTimeMs(long cpuTimeMs) {
            result.cpuTimeMs = cpuTimeMs;
            return this;
        }

        public CaptureImageResult build() {
            return result;
        }
    }
}
