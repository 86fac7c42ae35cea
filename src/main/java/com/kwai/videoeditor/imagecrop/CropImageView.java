/*
 * Lets the user pick a rectangle of a picture and saves it. setImageUriAsync decodes a
 * downsampled, EXIF-rotated bitmap, then resetCropWindow fits it into the view as imageRect and
 * centres a crop window that the CropWindowHelper holds. Each touch-down asks the helper for a
 * CropWindowMoveHandler, which then reshapes that window inside imageRect on every move. onDraw
 * paints the picture, a mask outside the window, guidelines and a border. saveCroppedImageAsync
 * maps the window from view pixels to bitmap pixels and writes that region, and all pending work
 * is dropped when the view is detached.
 */
package com.kwai.videoeditor.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.CropWindowHelper;

/**
 * Shows a picture fitted into the view with a crop window the user drags by its edges, corners or
 * middle, and writes the part inside the window to a file. Loading and saving run on the io
 * scheduler; the listeners are called on the main thread.
 */
public class CropImageView extends View {

    /**
     * Read only in onDraw, where ON_TOUCH depends on moveHandler being set, that is, on a drag
     * being in progress.
     */
    public enum Guidelines {
        /** Never shown. */
        OFF,
        /** Shown while the window is dragged. */
        ON_TOUCH,
        /** Always shown. */
        ON
    }

    /** Only rectangular windows are drawn and cropped here. */
    public enum CropShape {
        RECTANGLE, OVAL
    }

    public interface OnSetImageUriCompleteListener {
        /** error is null when the picture was loaded. */
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    /**
     * Called for each saveCroppedImageAsync call that gets past its early return, with either a
     * uri or an error.
     */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Exactly one of uri and error is set: success passes the save uri with a null error, and
     * failure passes a null uri.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The written file, null when cropping failed. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    /** Larger pictures are decoded at a power-of-two fraction of their size. */
    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * Owns the crop window in view coordinates; this view writes it through setCropRect and reads
     * it through getCropRectCopy.
     */
    private final CropWindowHelper cropWindowHelper = new CropWindowHelper();
    /**
     * Holds every load and save subscription so that onDetachedFromWindow can dispose of them
     * together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    /**
     * Where the fitted picture is drawn, in view pixels; it is empty while there is no picture or
     * no size, which drawing and saving check.
     */
    private final RectF imageRect = new RectF();
    /**
     * Reach around a touch for grabbing an edge or corner: 24 dp, which is 72 px on a density-3
     * screen.
     */
    private final float touchRadius;

    private CropImageOptions options = new CropImageOptions();
    /**
     * Null until the first successful load; touch, draw and save all do nothing while it is null.
     */
    private Bitmap bitmap;
    /**
     * Non-null only between an ACTION_DOWN that hit the window and the UP or CANCEL that follows
     * it.
     */
    private CropWindowMoveHandler moveHandler;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(0xAAFFFFFF);
        guidelinePaint.setStrokeWidth(density);
        maskPaint.setColor(0x99000000);
    }

    /**
     * Replaces the options here and in the helper, then rebuilds the window, so a window the user
     * had adjusted is lost.
     */
    public void setCropImageOptions(CropImageOptions options) {
        this.options = options;
        cropWindowHelper.setOptions(options);
        resetCropWindow();
    }

    /**
     * This view never zooms the picture, so auto zoom is always off whatever is passed.
     */
    public void setAutoZoomEnabled(boolean enabled) {
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    /**
     * Earlier loads are not cancelled, so when two overlap, whichever finishes last sets the
     * picture. On failure the current picture and window stay as they were.
     */
    public void setImageUriAsync(final Uri uri) {
        disposables.add(Single.fromCallable(() -> decode(uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(decoded -> {
                    bitmap = decoded;
                    // The window must be rebuilt for the new picture's size; before layout this
                    // only empties imageRect, and onSizeChanged builds the window later.
                    resetCropWindow();
                    if (onSetImageUriCompleteListener != null) {
                        onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, null);
                    }
                }, error -> {
                    if (onSetImageUriCompleteListener != null) {
                        onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, asException(error));
                    }
                }));
    }

    /**
     * Writes the part of the picture inside the crop window to saveUri as PNG. Nothing happens
     * before a picture is loaded.
     */
    public void saveCroppedImageAsync(final Uri saveUri) {
        // Captures the picture, and below it the window, on the main thread, so a drag or a new
        // load during the save does not change this crop.
        final Bitmap source = bitmap;
        if (source == null || imageRect.isEmpty()) {
            return;
        }
        RectF window = cropWindowHelper.getCropRectCopy();
        // View-to-bitmap factors: a 2000 px wide bitmap shown 1000 px wide gives 2, so a window
        // edge 100 px right of imageRect.left lands at bitmap x 200.
        float scaleX = source.getWidth() / imageRect.width();
        float scaleY = source.getHeight() / imageRect.height();
        final int left = Math.max(0, Math.round((window.left - imageRect.left) * scaleX));
        final int top = Math.max(0, Math.round((window.top - imageRect.top) * scaleY));
        // Rounding can push left + width one past the bitmap edge; the min keeps the region
        // inside, as createBitmap requires.
        final int width = Math.min(source.getWidth() - left, Math.round(window.width() * scaleX));
        final int height = Math.min(source.getHeight() - top, Math.round(window.height() * scaleY));
        disposables.add(Single.fromCallable(() -> {
            // Any exception here, from createBitmap or from write, reaches the error branch as a
            // CropResult with a null uri.
            write(Bitmap.createBitmap(source, left, top, width, height), saveUri);
            return saveUri;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uri -> notifyCropComplete(new CropResult(uri, null)),
                        error -> notifyCropComplete(new CropResult(null, asException(error)))));
    }

    private void notifyCropComplete(CropResult result) {
        if (onCropImageCompleteListener != null) {
            onCropImageCompleteListener.onCropImageComplete(this, result);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here means results of pending loads and saves are never delivered to this view
        // or its listeners after detach.
        disposables.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout changes refit the picture and reset the window, discarding any earlier drag.
        resetCropWindow();
    }

    /**
     * Fits the picture into the view and puts the largest window of the wanted shape, inset by a
     * tenth, in its middle.
     */
    private void resetCropWindow() {
        // A zero size happens before the first layout; the empty imageRect makes onDraw and
        // saveCroppedImageAsync return early.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            imageRect.setEmpty();
            return;
        }
        // Fit-inside scale: a 1000x800 view and a 2000x1000 bitmap give min(0.5, 0.8) = 0.5, so
        // the picture shows at 1000x500 at (0,150)-(1000,650).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float shownWidth = bitmap.getWidth() * scale;
        float shownHeight = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - shownWidth) / 2, (getHeight() - shownHeight) / 2,
                (getWidth() + shownWidth) / 2, (getHeight() + shownHeight) / 2);
        // The helper gets the shown size and the number of bitmap pixels per view pixel, 2 in that
        // example, for both axes since the scaling is uniform.
        cropWindowHelper.setImageInfo(shownWidth, shownHeight, 1 / scale, 1 / scale);

        float windowWidth = shownWidth * 0.8f;
        float windowHeight = shownHeight * 0.8f;
        // With 1:1 fixed, the example's 800x400 window has a ratio of 2 > 1, so its width drops to
        // 400 and a 400x400 window sits at the picture centre.
        if (options.fixAspectRatio) {
            float ratio = getAspectRatio();
            if (windowWidth / windowHeight > ratio) {
                windowWidth = windowHeight * ratio;
            } else {
                windowHeight = windowWidth / ratio;
            }
        }
        cropWindowHelper.setCropRect(new RectF(imageRect.centerX() - windowWidth / 2, imageRect.centerY() - windowHeight / 2,
                imageRect.centerX() + windowWidth / 2, imageRect.centerY() + windowHeight / 2));
        invalidate();
    }

    /**
     * Width over height, for example 16 and 9 give about 1.78; the cast keeps the integer division
     * from truncating.
     */
    private float getAspectRatio() {
        return (float) options.aspectRatioX / options.aspectRatioY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The helper decides which handle, if any, lies within touchRadius of the point;
                // null means the touch missed the window.
                moveHandler = cropWindowHelper.getMoveHandler(event.getX(), event.getY(), touchRadius, CropShape.RECTANGLE);
                if (moveHandler == null) {
                    // Returning false on DOWN means this view gets no further events of that
                    // gesture.
                    return false;
                }
                // Keeps a scrolling parent from taking over the drag once it starts; it is
                // released again on UP or CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (moveHandler != null) {
                    // The handler edits a copy that is then stored back, with imageRect as the
                    // bounds the window must stay inside.
                    RectF rect = new RectF(cropWindowHelper.getCropRectCopy());
                    moveHandler.move(rect, event.getX(), event.getY(), imageRect, options.fixAspectRatio, getAspectRatio());
                    cropWindowHelper.setCropRect(rect);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveHandler = null;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Redraws so that ON_TOUCH guidelines disappear now that moveHandler is null.
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        // A null source rectangle draws the whole bitmap, scaled into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        RectF window = cropWindowHelper.getCropRectCopy();

        // Darken the picture outside the window.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, maskPaint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, maskPaint);
        // The top and bottom bands span the full width, and the side bands cover only the window's
        // height, so no area is darkened twice.
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, maskPaint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, maskPaint);

        if (options.guidelines == Guidelines.ON || (options.guidelines == Guidelines.ON_TOUCH && moveHandler != null)) {
            float thirdWidth = window.width() / 3;
            float thirdHeight = window.height() / 3;
            // i = 1 and 2 draw the two inner lines on each axis, splitting the window into a
            // three-by-three grid.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(window.left + thirdWidth * i, window.top, window.left + thirdWidth * i, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, window.top + thirdHeight * i, window.right, window.top + thirdHeight * i, guidelinePaint);
            }
        }
        // Drawn last so that neither the mask nor the guidelines cover the border.
        canvas.drawRect(window, borderPaint);
    }

    private Bitmap decode(Uri uri) throws IOException {
        // A first pass with inJustDecodeBounds reads only the size; each pass opens a fresh stream
        // because the previous one has been consumed.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = openInput(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // Content that cannot be read leaves a size that is not positive, which becomes an error
        // here.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + uri);
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        // Doubles the sample size until the longer side fits: 5000x3000 tries 1 (5000), then 2
        // (2500), then 4 (1250), so it decodes at 1250x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / decodeOptions.inSampleSize > MAX_DECODE_SIZE) {
            decodeOptions.inSampleSize *= 2;
        }
        Bitmap decoded;
        try (InputStream in = openInput(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, decodeOptions);
        }
        if (decoded == null) {
            throw new IOException("can not decode " + uri);
        }
        // Rotation runs after downsampling, so it works on the smaller bitmap.
        return rotateByExif(uri, decoded);
    }

    /** Camera pictures are stored unrotated with the rotation in their EXIF data. */
    private Bitmap rotateByExif(Uri uri, Bitmap decoded) throws IOException {
        // The InputStream constructor of ExifInterface needs API 24, so older versions keep the
        // picture as decoded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return decoded;
        }
        int degrees;
        try (InputStream in = openInput(uri)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Normal, undefined and mirrored orientations keep the bitmap as decoded.
                default:
                    return decoded;
            }
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree turn swaps width and height; true filters the rotated pixels.
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
    }

    private InputStream openInput(Uri uri) throws IOException {
        // ContentResolver may return null instead of throwing; turning that into an IOException
        // sends it down the listener's error path.
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("can not open " + uri);
        }
        return in;
    }

    private void write(Bitmap cropped, Uri uri) throws IOException {
        // For a file uri the parent folders are created first, since opening the output stream
        // fails when they are missing.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            File parent = new File(uri.getPath()).getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("can not create " + parent);
            }
        }
        try (OutputStream out = getContext().getContentResolver().openOutputStream(uri)) {
            // PNG is lossless, so the quality of 100 has no effect; compress returning false is
            // treated like a missing stream.
            if (out == null || !cropped.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("can not write " + uri);
            }
        }
    }

    private static Exception asException(Throwable error) {
        // Rx reports a Throwable but the listeners take an Exception, so other throwables such as
        // Errors are wrapped with the original as the cause.
        return error instanceof Exception ? (Exception) error : new Exception(error);
    }
}
