/*
 * Draws a filled circle centred under the host view's selected tab indicator. On every draw it
 * reads the indicator's left edge, right edge and height from private int fields of the host's
 * class by reflection. The circle's diameter is the indicator height, and its bottom sits
 * bottomOffset pixels above the host's bottom edge.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Used to draw circle point for viewpgaer tab layout
 */

public class IndicatorDrawable extends Drawable {

    Paint paint;
    View hostView;
    int bottomOffset;

    public IndicatorDrawable(View hostView, int fillColor, int bottomOffset) {
        this.hostView = hostView;
        paint = new Paint();
        paint.setColor(fillColor);
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int indicatorLeft = readViewField("indicatorLeft");
        int indicatorRight = readViewField("indicatorRight");
        int indicatorHeight = readViewField("selectedIndicatorHeight");
        int height = hostView.getHeight();

        // Example: left 100, right 140, height 6, host height 48 and bottomOffset 4 give r 3 and a
        // centre at (120, 41).
        int r = indicatorHeight / 2;
        int pointX = (indicatorLeft + indicatorRight) / 2;
        int pointY = height - r - bottomOffset;

        // only draw if is shown
        if (indicatorLeft < 0 || indicatorRight <= indicatorLeft) {
            // Fields that could not be read come back as 0; this makes right <= left, so nothing
            // is drawn.
            return;
        }

        Logger.info("22222222", "pointX is " + pointX + ", pointY is " + pointY);

        canvas.drawCircle(pointX, pointY, r, paint);
    }

    int readViewField(String fieldName) {
        try {
            // getDeclaredField searches only the runtime class itself and not its superclasses;
            // any failure, including a value that is not an Integer, falls through to 0.
            Field field = hostView.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return (Integer) field.get(hostView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
