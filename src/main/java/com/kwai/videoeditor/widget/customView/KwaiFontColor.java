/*
 * Draws a filled circle sized to the view's smaller half-dimension. When checked, it adds a white
 * stroked ring in the outer band. Both setters invalidate the view so the next onDraw uses the new
 * state.
 */
package com.kwai.videoeditor.widget.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round colour swatch. A checked swatch gets a white ring around the colour.
 */
public class KwaiFontColor extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int innerColor = Color.WHITE;
    private boolean checked;

    public KwaiFontColor(Context context) {
        super(context);
    }

    public KwaiFontColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInnerCircleColor(int color) {
        innerColor = color;
        invalidate();
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 60×48 view: cx is 30, cy is 24, the radius is 24 and the ring is 4.
        float radius = Math.min(cx, cy);
        // The ring takes the outer sixth of the radius, and the colour fills the rest.
        float ring = radius / 6f;
        // The paint is shared, so the style, width and colour are set again before each circle.
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(Color.WHITE);
            // A stroke is centred on its path, so a radius of radius − ring/2 makes the ring span
            // 20 to 24 in that example.
            canvas.drawCircle(cx, cy, radius - ring / 2f, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerColor);
        // The fill stops at radius − ring even when unchecked, so the swatch keeps the same size
        // when checked is toggled.
        canvas.drawCircle(cx, cy, radius - ring, paint);
    }
}
