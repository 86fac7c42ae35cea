package unnamed;

/**
 * Size of a video scaled to fit inside a container, keeping its aspect ratio.
 */
public class SizeUtils {

    /**
     * Fitted width. The container width when the video is relatively wider, otherwise scaled from
     * the container height, e.g. container 1000x1000 and video 720x1280 give 562.
     */
    public static int calcFitWidth(int containerHeight, int containerWidth, int videoHeight, int videoWidth) {
        if (videoHeight <= 0 || videoWidth <= 0 || containerHeight <= 0) {
            return containerWidth;
        }
        if (isWiderThan(videoWidth, videoHeight, containerWidth, containerHeight)) {
            return containerWidth;
        }
        return (int) ((long) containerHeight * videoWidth / videoHeight);
    }

    /**
     * Fitted height, the counterpart of calcFitWidth, e.g. container 1000x1000 and video 1280x720
     * give 562.
     */
    public static int calcFitHeight(int containerHeight, int containerWidth, int videoHeight, int videoWidth) {
        if (videoHeight <= 0 || videoWidth <= 0 || containerHeight <= 0) {
            return containerHeight;
        }
        if (isWiderThan(videoWidth, videoHeight, containerWidth, containerHeight)) {
            return (int) ((long) containerWidth * videoHeight / videoWidth);
        }
        return containerHeight;
    }

    private static boolean isWiderThan(int w1, int h1, int w2, int h2) {
        return (long) w1 * h2 > (long) w2 * h1;
    }
}
