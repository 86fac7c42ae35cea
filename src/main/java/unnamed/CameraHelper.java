package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.kwai.camerasdk.video.VideoFrame;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Orientation, size and crop helpers shared by the Camera1 and Camera2 sessions.
 */
public final class CameraHelper {
    private CameraHelper() {
    }

    /** Rotation of the default display from its natural orientation, in degrees: 0, 90, 180 or 270. */
    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Whether the sensor image stands a quarter turn off the display, so that the width and height
     * asked for on screen must be swapped into sensor orientation. A portrait display (0) with the
     * usual sensor (90 or 270) gives true; a landscape display (90) with a sensor at 90 gives false.
     * The same holds for front and back cameras: both differ from the display by a multiple of 180
     * exactly when the sum does.
     */
    public static boolean needsSwapXY(int displayRotation, int sensorOrientation) {
        return ((displayRotation + sensorOrientation) % 180 + 180) % 180 != 0;
    }

    /**
     * Camera1 sizes as resolutions sorted by area, largest first when descending, else smallest
     * first. A null list (getSupportedVideoSizes has none when video uses the preview sizes) gives an
     * empty array.
     */
    public static Resolution[] toSortedResolutions(List<Camera.Size> sizes, final boolean descending) {
        Resolution[] resolutions = Resolution.fromSizes(sizes);
        Arrays.sort(resolutions, new Comparator<Resolution>() {
            @Override
            public int compare(Resolution left, Resolution right) {
                long leftArea = (long) left.getWidth() * left.getHeight();
                long rightArea = (long) right.getWidth() * right.getHeight();
                int order = leftArea < rightArea ? -1 : (leftArea == rightArea ? 0 : 1);
                return descending ? -order : order;
            }
        });
        return resolutions;
    }

    /**
     * Marks on the frame the centred cropSize region of its picture and the scale to apply to it.
     * paddingRight is the number of unused bytes at the end of each row (row stride beyond the
     * width), which are not part of the picture. The offsets are even so the crop starts on a whole
     * chroma sample of YUV 4:2:0 data. A null or oversized crop keeps the whole picture.
     */
    public static void applyCropInfo(VideoFrame frame, float scaleRatio, Resolution cropSize, int paddingRight) {
        int width = frame.width - Math.max(paddingRight, 0);
        int height = frame.height;
        int cropWidth = cropSize == null ? width : Math.min(cropSize.getWidth(), width);
        int cropHeight = cropSize == null ? height : Math.min(cropSize.getHeight(), height);
        int left = ((width - cropWidth) / 2) & ~1;
        int top = ((height - cropHeight) / 2) & ~1;
        frame.withCrop(new Rect(left, top, left + cropWidth, top + cropHeight), scaleRatio);
    }
}
