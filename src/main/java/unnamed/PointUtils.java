package unnamed;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Converts between pixel positions and fractions of a parent's size.
 */
public class PointUtils {

    /**
     * Pixel position to fractions of width and height; 0 on an unmeasured (zero) side.
     */
    public static PointF toPercentPointF(float x, float y, int width, int height) {
        return new PointF(width > 0 ? x / width : 0f, height > 0 ? y / height : 0f);
    }

    /**
     * Fractions back to the nearest pixel position.
     */
    public static Point percentToPoint(double percentX, double percentY, int width, int height) {
        return new Point((int) Math.round(percentX * width), (int) Math.round(percentY * height));
    }
}
