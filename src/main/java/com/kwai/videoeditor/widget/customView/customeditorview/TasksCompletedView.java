/*
 * Draws a circular progress indicator: a stroked ring plus a filled pie wedge that grows clockwise
 * from 12 o'clock. The constructor reads size and colours from the TasksCompletedView styleable
 * and builds the paints once. onDraw recomputes the centre from the current size on every frame.
 * setProgress stores a value on a 0 to 100 scale and requests a redraw.
 */
package com.kwai.videoeditor.widget.customView.customeditorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kwai.videoeditor.R;

public class TasksCompletedView extends View {
	private Paint trackPaint;

	private Paint progressPaint;
	private Paint textPaint;
	private Paint backgroundPaint;
	private float strokeWidth;
	private int centerX;
	private int centerY;
	private int fillColor;
	/**
	 * Value out of maxProgress; it is not clamped, so above 100 the wedge would sweep past a full
	 * turn, and at 0 or below no wedge is drawn.
	 */
	private float progress;
	private int trackColor;
	private int progressColor;
	private float textHeight;
	private float radius;
	private int maxProgress = 100;
	// 圆形进度条半径
	private float arcRadius;

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initPaints();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// Attributes are read by index within the styleable: 0 sets fillColor, 1 radius, 2
		// trackColor, 3 progressColor and 4 strokeWidth, each with the default given here.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
		radius = array.getDimension(1, 80);
		strokeWidth = array.getDimension(4, 10);
		fillColor = array.getColor(0, 0xFFFFFFFF);
		progressColor = array.getColor(3, 0xFFFFFFFF);
		trackColor = array.getColor(2, 0xFFFFFFFF);
		array.recycle();
		// The ring's path lies half a stroke outside radius, so its inner edge falls on radius;
		// e.g. radius 80 and stroke 10 give an arc radius of 85 and a ring from 80 to 90.
		arcRadius = radius + strokeWidth / 2;
	}

	private void initPaints() {
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(fillColor);
		backgroundPaint.setStyle(Paint.Style.FILL);

		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setColor(trackColor);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(progressColor);
		textPaint.setTextSize(radius / 2);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		RectF trackRect = new RectF();
		trackRect.left = centerX - arcRadius;
		trackRect.top = centerY - arcRadius;
		// right and bottom work out to centerX + arcRadius and centerY + arcRadius, a square
		// around the centre.
		trackRect.right = centerX - arcRadius + arcRadius * 2;
		trackRect.bottom = centerY - arcRadius + arcRadius * 2;
		canvas.drawArc(trackRect, 0, 360, true, trackPaint);

		if (progress > 0) {
			RectF progressRect = new RectF();
			progressRect.left = centerX - arcRadius;
			progressRect.top = centerY - arcRadius;
			progressRect.right = centerX - arcRadius + arcRadius * 2;
			progressRect.bottom = centerY - arcRadius + arcRadius * 2;
			// Switches the progress paint from the stroke style set in initPaints to fill, so the
			// sweep is drawn as a solid wedge.
			progressPaint.setStyle(Paint.Style.FILL);
			// Starts at -90 degrees, the top, and sweeps clockwise; e.g. progress 25 of 100 gives
			// 90 degrees, a quarter wedge.
			canvas.drawArc(progressRect, -90, (progress / maxProgress) * 360, true, progressPaint);
		}
	}

	public void setProgress(float progress) {
		this.progress = progress;
		// Unlike invalidate, postInvalidate can be called from any thread.
		postInvalidate();
	}
}
