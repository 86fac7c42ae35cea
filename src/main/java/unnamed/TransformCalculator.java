package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

import com.kwai.camerasdk.models.DisplayLayout;

/**
 * Maps Camera2 sensor coordinates (the active pixel array, in which metering regions and crop
 * regions are given) to pixels of the view the preview is shown in; invert it to turn a touch into
 * a region. Zoom narrows the part of the array the preview stream shows to a centred region of
 * 1/zoom its size, and the stream shows the largest centred part of that region with its own
 * aspect ratio.
 */
public final class TransformCalculator {
    private TransformCalculator() {
    }

    public static Matrix calculateMatrix(CameraCharacteristics characteristics, boolean frontCamera,
                                         int displayRotation, int sensorOrientation, Resolution viewSize,
                                         Resolution previewSize, Resolution previewCropSize,
                                         DisplayLayout layout, float zoom) {
        Rect activeArray = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Without the array size the preview frame itself is taken as the sensor area.
        float arrayWidth = activeArray != null ? activeArray.width() : previewSize.getWidth();
        float arrayHeight = activeArray != null ? activeArray.height() : previewSize.getHeight();

        float zoomRatio = Math.max(zoom, 1f);
        float regionWidth = arrayWidth / zoomRatio;
        float regionHeight = arrayHeight / zoomRatio;
        float previewAspect = (float) previewSize.getWidth() / previewSize.getHeight();
        // Width of the array part the stream shows: all of the region's width when the stream is
        // relatively wider than the region, otherwise the region's height times the stream aspect.
        float shownWidth = previewAspect > regionWidth / regionHeight ? regionWidth : regionHeight * previewAspect;
        float scale = previewSize.getWidth() / shownWidth;

        Matrix matrix = new Matrix();
        matrix.setTranslate(-arrayWidth / 2f, -arrayHeight / 2f);
        matrix.postScale(scale, scale);
        PreviewMatrixHelper.centredFrameToView(matrix, frontCamera, displayRotation, sensorOrientation,
                viewSize, previewCropSize, layout);
        return matrix;
    }
}
