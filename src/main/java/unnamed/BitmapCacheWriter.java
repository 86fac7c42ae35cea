package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Builds cover bitmaps from views and overlays. Saving is BitmapFileUtils.saveBitmap.
 */
public class BitmapCacheWriter {

    /**
     * Draws the view scaled to width x height (at least 1x1) into a new ARGB bitmap.
     */
    public static Bitmap captureView(View view, int width, int height) {
        int w = Math.max(1, width);
        int h = Math.max(1, height);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            canvas.scale(w * 1f / view.getWidth(), h * 1f / view.getHeight());
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * A new bitmap the size of background with overlay drawn at (left, top); the inputs are kept.
     */
    public static Bitmap combineBitmaps(Bitmap background, Bitmap overlay, float left, float top) {
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(overlay, left, top, null);
        return result;
    }
}
