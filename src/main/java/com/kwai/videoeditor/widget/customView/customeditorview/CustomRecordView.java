/*
 * Draws a round record button whose fill pulses while pressed, and reports long presses to a
 * CustomViewListener. A touch down starts a background loop that steps a counter every 2 ms,
 * recomputes the pulse colour's alpha and asks the main thread to redraw. It also starts a 510 ms
 * timer that reports a timeout if the press is still held. Releasing within 500 ms shortens the
 * loop to 500 steps and blocks new touches until it ends; a longer press ends the loop at once and
 * reports onRecordFinish. The static maxProgress, shared by all instances, is the loop bound, and
 * it is read on every iteration.
 */
package com.kwai.videoeditor.widget.customView.customeditorview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kwai.videoeditor.R;

import java.util.concurrent.TimeUnit;

import unnamed.CustomViewListener;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CustomRecordView extends View {

	// 默认最大的进度值
	private static int maxProgress = 100000;
	private Paint paint;
	/**
	 * Written by the background loop and read in onDraw; only its alpha shows, because the
	 * gradient shader supplies the RGB.
	 */
	private int currentColor;
	private Context context;
	private Shader gradient;
	private float viewHeight;
	private float viewWidth;
	private int diameter = 0;
	private int horizontalOffset = 0;
	/**
	 * True from touch down until the loop completes; the pulsing layer is drawn only while it is
	 * set.
	 */
	private boolean recording;
	private Bitmap recordBitmap;
	private Bitmap currentBitmap;
	private Bitmap effectBitmap;
	private int normalColor;
	/*录制开始时间*/
	private long pressTime;
	/**
	 * Set by a short press and cleared when the loop completes; while it is true, onTouchEvent
	 * skips its own handling and passes events straight to View.
	 */
	private boolean finished;
	/**
	 * Emitter of the running loop, assigned on the io thread when the loop subscribes; completing
	 * it ends delivery of steps to the UI observer.
	 */
	private ObservableEmitter<Integer> emitter;
	private CustomViewListener listener;
	/**
	 * Subscription of the long-press timer, disposed by cancelTimer.
	 */
	private Disposable disposable;


	public CustomRecordView(Context context) {
		this(context, null);
	}

	public CustomRecordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.context = context;
		initView();
	}

	public void setCustomViewListener(CustomViewListener listener) {
		this.listener = listener;
	}

	private void initView() {
		recording = false;
		paint = new Paint();

		// 初始化颜色
		paint.setColor(0x88565656);

		currentColor = Color.argb(177, 255, 97, 71);
		normalColor = Color.argb(177, 255, 97, 71);

		// 初始化资源
		recordBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.record_btn_record);
		effectBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_effect);

		currentBitmap = recordBitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (finished) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				recording = true;
				pressTime = System.currentTimeMillis();

				// 将最大进度值改为最大
				maxProgress = 1000000;
				currentBitmap = effectBitmap;
				startProgress();
				// The timer is started only when a listener is set, which its onComplete relies on
				// when calling onRecordTimeout.
				if (null != listener) {
					// 长按计时回调
					startTimer(510);
				}
				break;
			case MotionEvent.ACTION_UP:
				long pressGap = System.currentTimeMillis() - pressTime;
				// A short press lets the pulse run on to step 500, at least a second at 2 ms a
				// step, instead of stopping it, and sets finished so touches are ignored until
				// then.
				if (pressGap <= 500) {
					// 短按时缩短进度循环次数
					maxProgress = 500;
					pressTime = System.currentTimeMillis();
					finished = true;
				} else {
					// A long press stops the timer, completes the emitter so no more steps reach
					// the UI, and zeroes the bound so the loop exits at its next check.
					cancelTimer();
					emitter.onComplete();
					maxProgress = 0;
					if (null != listener) {
						listener.onRecordFinish();
					}
				}
				break;
		}
		return super.onTouchEvent(event);
	}


	public void startTimer(long gap) {
		// Observable.timer emits a single value after gap ms and then completes; only onComplete
		// does any work here.
		Observable.timer(gap, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer() {

				@Override
				public void onNext(Object value) {
					onTick((Long) value);
				}

				@Override
				public void onSubscribe(Disposable d) {
					disposable = d;
				}

				@Override
				public void onComplete() {
					// A short press sets finished before the 510 ms timer fires, so only a press
					// held past the gap is reported as a timeout.
					if (!finished) {
						listener.onRecordTimeout();
					}
					cancelTimer();
				}

				public void onTick(Long tick) {
				}

				@Override
				public void onError(Throwable e) {
				}
			});
	}

	public void cancelTimer() {
		if (disposable != null) {
			disposable.dispose();
		}
	}

	private void startProgress() {

		Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
			this.emitter = emitter;
			// maxProgress is re-read on every pass, so lowering it from the main thread shortens
			// or ends the loop.
			for (int i = 0; i < maxProgress; i++) {
				// The sleep paces the loop at one step per 2 ms; it runs on an io thread, so the
				// UI thread is not blocked.
				Thread.sleep(2);
				// 计算透明度
				int alpha = computeAlpha(i);
				currentColor = Color.argb(alpha, 255, 97, 71);
				emitter.onNext(i);
			}

			emitter.onComplete();
		}).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Observer() {
				@Override
				public void onNext(Object value) {
					onProgress((Integer) value);
				}

				public void onProgress(Integer integer) {
					invalidate();
				}

				@Override
				public void onComplete() {
					// Completion resets the button to its idle look and clears finished so touches
					// are accepted again, whether the loop ran out or the emitter was completed
					// early.
					recording = false;
					finished = false;
					currentBitmap = recordBitmap;
					currentColor = Color.argb(177, 255, 97, 71);
					invalidate();
				}

				@Override
				public void onSubscribe(Disposable d) {

				}

				@Override
				public void onError(Throwable throwable) {

				}
			});
	}

	private int computeAlpha(int currentProgress) {
		// Alpha follows a triangle wave with a period of 510 steps: step 0 gives 30/285*177 = 18,
		// step 254 gives 176, step 255 gives 177, and step 509 falls back to 31/285*177 = 19.
		int cycle = currentProgress / 255;
		// 正序逆序透明度变化一个周期
		int apch = cycle % 2 == 0 ? currentProgress % 255 + 30 : 255 - (currentProgress % 255) + 30;
		float progress = apch / 285.f;
		// 177为正常时透明度
		return (int) (177 * progress);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ensureGradient();
		// With a shader set, the fill takes its colours from the gradient and only the alpha of
		// the paint colour applies, so the setColor calls below act as opacity.
		paint.setShader(gradient);

		// 先在外层绘制正常背景
		paint.setColor(normalColor);
		int strokeWidth = 40;
		// The base layer is inset by 20 px on each side, and the recording layer drawn next uses
		// the full bounds; e.g. a 200 by 200 view gives a base circle 160 across and a pulsing
		// circle 200 across.
		drawRoundBackground(canvas, strokeWidth);
		// 如果已经开始录制，则内测绘制动态背景
		if (recording) {
			paint.setColor(currentColor);
			drawRoundBackground(canvas, 0);
		}
		drawCenterIcon(canvas);
	}

	private void drawCenterIcon(Canvas canvas) {
		// 绘制中心图标
		float startX = (float) (viewWidth / 2.0 - (float) currentBitmap.getWidth() / 2.0);
		float startY = (float) (viewHeight / 2.0 - (float) currentBitmap.getHeight() / 2.0);
		paint.setColor(0xFFFFFFFF);
		canvas.drawBitmap(currentBitmap, startX, startY, paint);
	}

	private void ensureGradient() {
		// The size is read again on each draw until a non-zero height is seen. The gradient is
		// built on the first draw from whatever size was read then and is not rebuilt.
		if (diameter == 0) {
			viewHeight = getHeight();
			viewWidth = getWidth();
			diameter = (int) viewHeight;
			horizontalOffset = (int) (viewWidth - diameter);
		}
		if (gradient == null) {
			gradient = new LinearGradient(0f, 0f, viewWidth, viewHeight,
				new int[]{
					context.getResources().getColor(R.color.record_start),
					context.getResources().getColor(R.color.record_end)},
				null,
				Shader.TileMode.CLAMP
			);
		}
	}

	private void drawRoundBackground(Canvas canvas, int strokeWidth) {
		paint.setStyle(Paint.Style.FILL);
		// 绘制圆角背景，strokeWidth为四周内缩的总宽度
		RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
		canvas.drawRoundRect(rectF, (viewWidth - strokeWidth) / 2f, (viewWidth - strokeWidth) / 2f, paint);
	}

	public void finishRecord() {
		// Lets the owner end recording outside the touch flow: it completes the loop's emitter if
		// one exists, zeroes the shared bound so the loop exits, and reports onRecordFinish.
		if (emitter != null) {
			emitter.onComplete();
		}
		maxProgress = 0;
		if (null != listener) {
			listener.onRecordFinish();
		}
	}
}
