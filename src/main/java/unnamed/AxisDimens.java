/*
 * Holds process-wide pixel sizes, the screen width and four preset Paints for drawing the editing
 * axis, all as static fields filled by init(Context). init first captures the display metrics and
 * the default display's width. It then derives the dp-based sizes through toPx and the per-unit
 * width through scaleToScreenWidth. It must therefore run before any field, toPx or
 * scaleToScreenWidth is used; until then sizes are zero and the paints are null. Values are fixed
 * when init runs and are not refreshed afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.kwai.videoeditor.R;

public class AxisDimens {

    public static int screenWidth;
    public static float scaleRatio = 7.68F;
    public static int unitCount = 100;
    public static int pixelsPerUnit; // px per unit
    public static int markWidth;
    public static float textScale;
    public static int textPaddingLeft;
    public static int stepPadding;

    public static int tickWidth, tickHeight, tickPadding;
    public static int smallTextOffset;

    public static int largeTextSize;

    public static int textTopPadding;
    public static int textBottomPadding;
    public static int smallPadding;
    public static int markerWidth, markerHeight;

    public static int centerOffset;
    public static int centerX;

    public static int labelOffset;

    public static int lineWidthThin, lineWidthMedium, lineWidthThick;

    public static int paddingTop, paddingBottom;
    public static int trackHeight, markHeight, labelHeight, thumbnailHeight,
            thumbnailMarkHeight, axisHeight, audioMarkHeight;

    public static Paint borderPaint, speedPaint, filterPaint, filterNamePaint;

    /**
     * Set by init and read by toPx, which needs it non-null, so toPx cannot be used before init.
     */
    private static DisplayMetrics displayMetrics;

    public static void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // This is the width in the display's rotation at the time of the call; a later rotation
        // leaves screenWidth and every value derived from it unchanged until init runs again.
        screenWidth = outSize.x;

        // Each toPx result is truncated toward zero; at density 3, 45.6 dp is 136.8 and is stored
        // as 136.
        centerOffset = toPx(45.6);
        tickPadding = toPx(5);
        labelOffset = toPx(13.45);
        markWidth = toPx(42.25);

        tickWidth = toPx(2);
        tickHeight = toPx(6);

        markerWidth = toPx(34);
        markerHeight = toPx(34);

        // Needs screenWidth and centerOffset set first; with a 1080 px screen and centerOffset 136
        // it is 540 - 136 = 404.
        centerX = screenWidth / 2 - centerOffset;

        textScale = toPx(9.6);
        textPaddingLeft = toPx(13);
        stepPadding = toPx(3);
        textTopPadding = toPx(10);
        textBottomPadding = toPx(15);

        smallPadding = toPx(3);
        largeTextSize = toPx(18.25);
        smallTextOffset = toPx(8);

        lineWidthThin = toPx(1);
        lineWidthMedium = toPx(2);
        lineWidthThick = toPx(3);

        // Must follow the screenWidth read; with unitCount 100 on a 1080 px screen this is 100 *
        // 1080 / 10000 = 10.8, truncated to 10.
        pixelsPerUnit = scaleToScreenWidth(unitCount);

        paddingTop = toPx(8);
        paddingBottom = toPx(8);

        trackHeight = toPx(90);
        markHeight = toPx(22.45);
        // These four heights come from dimension resources as whole pixels rather than through
        // toPx.
        thumbnailHeight = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        thumbnailMarkHeight = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_mark_height);
        axisHeight = context.getResources().getDimensionPixelSize(R.dimen.axis_height);
        audioMarkHeight = context.getResources().getDimensionPixelSize(R.dimen.audio_mark_height);
        labelHeight = toPx(30);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(false);
        borderPaint.setColor(context.getResources().getColor(R.color.axis_borderline));
        borderPaint.setStrokeWidth(1);

        speedPaint = new Paint();
        // Text sizes and stroke widths on these paints are raw pixels that are not passed through
        // toPx, so they do not scale with density.
        speedPaint.setTextSize(22);
        speedPaint.setStrokeWidth(8);
        speedPaint.setStyle(Paint.Style.FILL);
        speedPaint.setAntiAlias(true);
        speedPaint.setColor(context.getResources().getColor(R.color.axis_speed));

        filterPaint = new Paint();
        filterPaint.setAntiAlias(false);
        filterPaint.setColor(context.getResources().getColor(R.color.axis_filter));
        filterPaint.setStrokeWidth(1);

        filterNamePaint = new Paint();
        filterNamePaint.setTextSize(30);
        filterNamePaint.setStrokeWidth(8);
        filterNamePaint.setTypeface(Typeface.DEFAULT_BOLD);
        filterNamePaint.setStyle(Paint.Style.FILL);
        filterNamePaint.setAntiAlias(true);
        filterNamePaint.setColor(context.getResources().getColor(R.color.axis_filter_name));

    }

    /**
     * Converts dp to px with the metrics saved by init and truncates, so anything under one pixel
     * becomes 0.
     */
    public static int toPx(double dimen) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dimen, displayMetrics);
    }

    /**
     * Returns value * screenWidth / 10000, so 10000 gives the full width; the product is computed
     * in double, so it cannot overflow int before the division, and the result is 0 before init.
     */
    public static int scaleToScreenWidth(double value) {
        return (int)(value * screenWidth / 10000);
    }
}
