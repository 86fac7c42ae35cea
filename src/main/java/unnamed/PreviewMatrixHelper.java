package unnamed;

import android.graphics.Matrix;

import com.kwai.camerasdk.models.DisplayLayout;

/**
 * Maps Camera1 driver coordinates (focus and metering areas: -1000..1000 over the preview frame,
 * in sensor orientation) to pixels of the view the preview is shown in; invert it to turn a touch
 * into an area. The frame is taken as shown: the centred crop, turned upright and mirrored as in
 * its display transform (see {@link TransformBuilder}), then laid into the view.
 */
public final class PreviewMatrixHelper {
    private PreviewMatrixHelper() {
    }

    public static Matrix buildPreviewMatrix(boolean frontCamera, int displayRotation, int sensorOrientation, Resolution dst,
                           Resolution previewSize, Resolution previewCropSize, DisplayLayout layout) {
        Matrix matrix = new Matrix();
        // -1000..1000 spans the whole preview frame; centred frame pixels are x * width / 2000.
        matrix.setScale(previewSize.getWidth() / 2000f, previewSize.getHeight() / 2000f);
        centredFrameToView(matrix, frontCamera, displayRotation, sensorOrientation, dst, previewCropSize, layout);
        return matrix;
    }

    /**
     * Appends to matrix, whose output is frame pixels relative to the frame centre, the way to the
     * view: the rotation the sessions give their frames (sensor orientation minus display rotation
     * for the back camera, plus it for the front), the front camera's mirror, then the scale that
     * lays the upright crop into dst: DisplayLayout.CENTER fits all of it inside the view,
     * FIX_WIDTH_HEIGHT covers the whole view and cuts what overflows. Centred in the view both
     * ways.
     */
    static void centredFrameToView(Matrix matrix, boolean frontCamera, int displayRotation, int sensorOrientation,
                                   Resolution dst, Resolution cropSize, DisplayLayout layout) {
        int rotation = frontCamera
                ? (sensorOrientation + displayRotation) % 360
                : (sensorOrientation + 360 - displayRotation) % 360;
        matrix.postRotate(rotation);
        if (frontCamera) {
            matrix.postScale(-1, 1);
        }

        boolean quarterTurn = rotation % 180 != 0;
        float shownWidth = quarterTurn ? cropSize.getHeight() : cropSize.getWidth();
        float shownHeight = quarterTurn ? cropSize.getWidth() : cropSize.getHeight();
        float scale = 1f;
        if (shownWidth > 0 && shownHeight > 0) {
            float scaleX = dst.getWidth() / shownWidth;
            float scaleY = dst.getHeight() / shownHeight;
            scale = layout == DisplayLayout.FIX_WIDTH_HEIGHT ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(dst.getWidth() / 2f, dst.getHeight() / 2f);
    }
}
