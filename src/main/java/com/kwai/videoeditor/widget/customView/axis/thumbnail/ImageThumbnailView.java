/*
 * Shows a still image as the thumbnail strip of a timeline track, repeating one decoded bitmap
 * side by side across the view's width. setData and onAttachedToWindow both call loadImage, which
 * does nothing until a path is known and stops once a bitmap is held. The load is sized from the
 * thumbnail height resource, and its callback stores the result and redraws. The static helpers
 * work out a target size from the image bounds and decode a scaled, EXIF-rotated copy.
 */
package com.kwai.videoeditor.widget.customView.axis.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.kwai.videoeditor.R;
import com.tencent.bugly.crashreport.CrashReport;

import unnamed.ImageLoaderFacade;
import unnamed.ImageRequest;
import unnamed.ScreenUtils;
import unnamed.TimeLineData;
import unnamed.ThumbnailBitmapLoader;
import unnamed.Thumbnails;
import unnamed.ThumbnailHolder;

public class ImageThumbnailView extends View implements Thumbnails.ThumbnailItemView {
    /**
     * Set only by the load callback; while it is null, onDraw draws nothing and loadImage may run
     * again.
     */
    private Bitmap bitmap;
    private String imagePath;

    public ImageThumbnailView(Context context) {
        super(context);
    }

    public ImageThumbnailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageThumbnailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs again on attach, so a view bound before it reached a window still loads; the guard
        // in loadImage stops a second request.
        loadImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(TimeLineData.VideoTrack videoTrack) {
        imagePath = videoTrack.getPath();
        loadImage();
    }

    /**
     * No time-to-position mapping is used, because the same image is tiled whatever the time
     * range.
     */
    @Override
    public void setTimePosConverter(Thumbnails.TimePosConverter converter) {

    }

    @Override
    public void clear() {

    }

    /**
     * Still images have no per-frame holder, so callers always get null here.
     */
    @Nullable
    @Override
    public ThumbnailHolder getThumbnailHolder() {
        return null;
    }

    private void loadImage() {
        if (imagePath == null || bitmap != null) {
            return;
        }

        // The dimension is in pixels and is turned into dp before sizing the request, so the
        // override size is given in dp.
        int thumbnailHeight = Math.round(getResources().getDimension(R.dimen.thumbnail_height));
        int thumbnailHeightDp = (int) ScreenUtils.pxToDp(getContext(), thumbnailHeight);

        try {
            // Width 0 asks for the width to follow the image's aspect ratio: a 1920x1080 image at
            // height 60 gives 1920*60/1080 = 106 (integer division).
            Point widthAndHeight = getWidthAndHeight(imagePath, 0, thumbnailHeightDp);
            ImageLoaderFacade.newBuilder(getContext())
                    .setFilePath(imagePath)
                    .setOverrideSize(widthAndHeight.x, widthAndHeight.y)
                    .setCacheStrategy(1)
                    .loadCallback(new ImageRequest.Callback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap1) {
                            bitmap = bitmap1;
                            invalidate();
                        }
                    });
        } catch (IllegalStateException e) {
            CrashReport.postCatchedException(new Throwable("ImageThumbnailView --> loadImage()", e));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null) {
            return;
        }

        // Tiles start at the left edge and step by the bitmap's width; the last tile is cut off by
        // the view's right edge.
        int x = 0;
        while (x < getWidth()) {
            canvas.drawBitmap(bitmap, x, 0, null);
            x += bitmap.getWidth();
        }
    }

    /**
     * If both sizes are non-zero they are returned as given, and the file is not read.
     */
    public static Point getWidthAndHeight(String imgPath, int specifiedWidth, int specifiedHeight) throws IllegalStateException {
        int w = specifiedWidth;
        int h = specifiedHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();

        if (specifiedWidth == 0 || specifiedHeight == 0) {
            // Reads only the header to get outWidth and outHeight, with no pixel memory allocated.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(imgPath, options);

            if (options.outHeight == 0 || options.outWidth == 0) {
                throw new IllegalStateException("ImageThumbnailView getWidthAndHeight path is " +
                        imgPath + ": options.outHeight is " + options.outHeight + ": options.outWidth is " + options.outWidth);
            }

            // Only one side is derived, from the other and the image ratio; if both are 0, both
            // results stay 0 because they are multiplied by the given 0.
            if (specifiedWidth == 0) {
                w = options.outWidth * specifiedHeight / options.outHeight;
            }
            if (specifiedHeight == 0) {
                h = options.outHeight * specifiedWidth / options.outWidth;
            }
        }

        return new Point(w, h);
    }

    public static Bitmap loadScaledImage(String imgPath, int specifiedWidth, int specifiedHeight) {
        try {
            Point widthAndHeight = getWidthAndHeight(imgPath, specifiedWidth, specifiedHeight);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size shrinks the decode by a power-of-two style factor before the exact
            // resize below, which keeps memory down for large images.
            options.inSampleSize = ThumbnailBitmapLoader.calculateInSampleSize(imgPath, options, widthAndHeight.x, widthAndHeight.y);

            options.inJustDecodeBounds = false;
            Bitmap decodeFileBitmap = BitmapFactory.decodeFile(imgPath, options);

            // EXIF rotation is applied before scaling, so the final bitmap has exactly the size
            // worked out above.
            int exifOrientation = ThumbnailBitmapLoader.readExifOrientation(imgPath);
            Bitmap rotatedBitmap = ThumbnailBitmapLoader.rotateBitmap(decodeFileBitmap, exifOrientation);

            return Bitmap.createScaledBitmap(rotatedBitmap, widthAndHeight.x, widthAndHeight.y, true);
        } catch (IllegalStateException e) {
            CrashReport.postCatchedException(new Throwable("ImageThumbnailView --> loadImage(String path, int width, int height)", e));
            // Callers must handle null when the file's bounds can't be read.
            return null;
        }
    }
}
