/*
 * Renders a video cover preview: a full-view background image with title text and, in some
 * layouts, a date or subtitle, in one of seven fixed layouts. onCoverSelected passes a VideoCover
 * to applyCover, which stores the titles, cover id and typeface and then calls invalidate. onDraw
 * then picks the layout whose type id equals coverId. Each layout method decodes its own
 * background bitmap on first use and caches it, stretches it over the view, and places text at
 * positions given as fractions of the view size. All layouts share one Paint, so onDraw resets its
 * shadow and typeface before each pass.
 */
package com.kwai.videoeditor.widget.customView.customeditorview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.IOException;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.VideoCover;
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean;

import unnamed.AppUtils;
import unnamed.CoverFactory;
import unnamed.CoverListener;
import unnamed.FontResourceManager;

public class CustomCoverVIew extends View implements CoverListener {


    public CustomCoverVIew(Context context) {
        super(context);
        init(context);
    }

    public CustomCoverVIew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCoverVIew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private Context context;
    private Paint paint;
    /**
     * Hold the values of the last applied cover; onDraw reads them on every pass, so changing them
     * only shows after an invalidate.
     */
    private String mainTitle = "";
    private String subTitle = "";
    private String coverId = "-1";
    private int titleSizeMode1;
    private int subtitleSizeMode1;
    private int titleSizeMode2;
    private int titleSizeMode3;
    private int titleSizeMode4;
    private int subtitleSizeMode4;
    private int titleSizeMode5;
    private int subtitleSizeMode5;
    private int titleSizeMode6;
    private int titleSizeMode7;
    private int subtitleSizeMode7;
    private Typeface typeface;
    /**
     * Background for each layout, decoded on the first draw of that layout and reused for the life
     * of the view; null means not loaded yet.
     */
    private Bitmap bitmapMode1;
    private Bitmap bitmapMode2;
    private Bitmap bitmapMode3;
    private Bitmap bitmapMode4;
    private Bitmap bitmapMode5;
    private Bitmap bitmapMode6;
    private Bitmap bitmapMode7;


    /**
     * Text sizes are in dp and are converted to pixels on every draw with AppUtils.dpToPx. Layouts
     * 2, 3 and 6 draw only the main title, so they have no subtitle size.
     */
    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);

        titleSizeMode1 = 25;
        subtitleSizeMode1 = 10;

        titleSizeMode2 = 25;

        titleSizeMode3 = 18;

        subtitleSizeMode4 = 6;
        titleSizeMode4 = 18;

        titleSizeMode5 = 25;
        subtitleSizeMode5 = 9;

        titleSizeMode6 = 25;

        titleSizeMode7 = 25;
        subtitleSizeMode7 =10;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each layout sets a shadow layer after drawing its bitmap with this same paint, so
        // clearing it here keeps the previous pass's shadow off the next background.
        paint.clearShadowLayer();
        paint.setTypeface(typeface);
        // equals is called on the constant, so a null coverId matches no layout and the view draws
        // nothing.
        if (CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_HBXY().equals(coverId)) {
            drawHbxy(canvas);
        } else if (CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_KEEPREAL().equals(coverId)) {
            drawKeepReal(canvas);
        } else if (CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_TSYK().equals(coverId)) {
            drawTsyk(canvas);
        } else if (CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_HFL().equals(coverId)) {
            drawHfl(canvas);
        } else if (CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_YJHSG().equals(coverId)) {
            drawYjhsg(canvas);
        } else if (CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_SNWY().equals(coverId)) {
            drawSnwy(canvas);
        }else if (CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_YMWM().equals(coverId)) {
            drawYmwm(canvas);
        }
    }


    private void drawKeepReal(Canvas canvas) {
        if (bitmapMode2 == null)
            bitmapMode2 = loadBitmap(context.getResources(), R.drawable.cover_type_mode_2);

        drawCoverBitmap(canvas, bitmapMode2);
        paint.setTextSize(AppUtils.dpToPx(context, titleSizeMode2));
        paint.setShadowLayer(3, 4, 4, Color.parseColor("#000000"));
        float textHeight = AppUtils.getTextHeight(paint);
        float textWidth = AppUtils.getTextWidth(paint, mainTitle);

        // 34/390 of the width, 160/390 of the height
        int tX = (int) (getWidth() * 0.08717948717948718);
        // tY is a baseline, so adding textHeight puts the top of the text near the 160/390 line;
        // height 390 and textHeight 30 give 160 + 30 = 190.
        int tY = (int) (getHeight() * 0.41025641025641024 + textHeight);

        canvas.drawText(mainTitle, tX, tY, paint);

    }

    private void drawHbxy(Canvas canvas) {
        if (bitmapMode1 == null)
            bitmapMode1 = loadBitmap(context.getResources(), R.drawable.cover_type_mode_1);

        drawCoverBitmap(canvas, bitmapMode1);
        paint.setTextSize(AppUtils.dpToPx(context, titleSizeMode1));
        paint.setShadowLayer(3, 4, 4, Color.parseColor("#000000"));
        float textHeight = AppUtils.getTextHeight(paint);
        float textWidth = AppUtils.getTextWidth(paint, mainTitle);

        // getWidth() / 2 is integer division before the float subtraction, and the result centres
        // the title; width 391 and textWidth 100 give 195 - 50 = 145.
        int tX = (int) (getWidth() / 2 - textWidth / 2);
        // drawText takes a baseline, so placing it half a text height below the centre line
        // roughly centres the glyphs vertically.
        int tY = (int) (getHeight() / 2 + textHeight / 2);

        canvas.drawText(mainTitle, tX, tY, paint);

        // The shadow layer set for the title is still on the paint, so the date is drawn with the
        // same shadow.
        paint.setTextSize(AppUtils.dpToPx(context, subtitleSizeMode1));
        String dateTxt = AppUtils.getCurrentDateUs();
        float dateHeight = AppUtils.getTextHeight(paint);
        float dateWeight = AppUtils.getTextWidth(paint, dateTxt);

        int dateX = (int) (getWidth() / 2 - dateWeight / 2);
        // The date baseline sits at 297/390 of the height plus half the date height; height 780
        // and dateHeight 20 give 594 + 10 = 604.
        int dateY = (int) (getHeight() * 297 / 390.0 + dateHeight / 2);

        canvas.drawText(dateTxt, dateX, dateY, paint);
    }

    private void drawHfl(Canvas canvas) {
        if (bitmapMode4 == null)
            bitmapMode4 = loadBitmap(context.getResources(), R.drawable.cover_type_mode_4);

        drawCoverBitmap(canvas, bitmapMode4);

        paint.setTextSize(AppUtils.dpToPx(context, titleSizeMode4));
        paint.setShadowLayer(3, 4, 4, Color.parseColor("#000000"));
        float textHeight = AppUtils.getTextHeight(paint);
        float textWidth = AppUtils.getTextWidth(paint, mainTitle);

        int tX = (int) (getWidth() / 2 - textWidth / 2);
        int tY = (int) (getHeight() / 2 + textHeight / 2);

        canvas.drawText(mainTitle, tX, tY, paint);

        paint.setTextSize(AppUtils.dpToPx(context, subtitleSizeMode4));
        // Unlike drawHbxy and drawYjhsg, this layout takes its date text from
        // AppUtils.getCurrentDate rather than getCurrentDateUs.
        String dateTxt = AppUtils.getCurrentDate();
        float dateHeight = AppUtils.getTextHeight(paint);
        float dateWeight = AppUtils.getTextWidth(paint, dateTxt);

        int dateX = (int) (getWidth() / 2 - dateWeight / 2);
        // Same centring as drawHbxy, but the date sits at 123/195 of the height.
        int dateY = (int) (getHeight() * 123 / 195.0 + dateHeight / 2);

        canvas.drawText(dateTxt, dateX, dateY, paint);

    }

    private void drawYmwm(Canvas canvas) {
        if (bitmapMode7 == null)
            bitmapMode7 = loadBitmap(context.getResources(), R.drawable.cover_type_mode_7);

        drawCoverBitmap(canvas, bitmapMode7);

        paint.setTextSize(AppUtils.dpToPx(context, titleSizeMode7));
        paint.setShadowLayer(3, 4, 4, Color.parseColor("#000000"));
        float textHeight = AppUtils.getTextHeight(paint);
        float textWidth = AppUtils.getTextWidth(paint, mainTitle);

        int tX = (int) (getWidth() / 2 - textWidth / 2);
        // Places the title near the top at 50/195 of the height; height 390 and textHeight 30 give
        // 100 + 15 = 115.
        int tY = (int) (getHeight() * 50 / 195.0 + textHeight / 2);

        canvas.drawText(mainTitle, tX, tY, paint);

        paint.setTextSize(AppUtils.dpToPx(context, subtitleSizeMode7));
        float subHeight = AppUtils.getTextHeight(paint);
        float subWidth = AppUtils.getTextWidth(paint, subTitle);

        int subX = (int) (getWidth() / 2 - subWidth / 2);
        // The subtitle sits at 135/195 of the height, and an empty subTitle leaves nothing
        // visible.
        int subY = (int) (getHeight() * 135 / 195.0 + subHeight / 2);

        canvas.drawText(subTitle, subX, subY, paint);

    }

    private void drawYjhsg(Canvas canvas) {
        if (bitmapMode5 == null)
            bitmapMode5 = loadBitmap(context.getResources(), R.drawable.cover_type_mode_5);

        drawCoverBitmap(canvas, bitmapMode5);

        paint.setTextSize(AppUtils.dpToPx(context, titleSizeMode5));
        paint.setShadowLayer(3, 4, 4, Color.parseColor("#000000"));
        float textHeight = AppUtils.getTextHeight(paint);

        // In this layout the title and date are left-aligned at x = 0 rather than centred.
        int tX = 0;
        int tY = (int) (getHeight() / 2 + textHeight / 2);

        canvas.drawText(mainTitle, tX, tY, paint);

        paint.setTextSize(AppUtils.dpToPx(context, subtitleSizeMode5));
        String dateTxt = AppUtils.getCurrentDateUs();
        float dateHeight = AppUtils.getTextHeight(paint);
        float dateWidth = AppUtils.getTextWidth(paint, dateTxt);

        int dateX = 0;
        int dateY = (int) (getHeight() * 140 / 195.0 + dateHeight / 2);

        canvas.drawText(dateTxt, dateX, dateY, paint);
    }


    private void drawTsyk(Canvas canvas) {
        if (bitmapMode3 == null)
            bitmapMode3 = loadBitmap(context.getResources(), R.drawable.cover_type_mode_3);

        drawCoverBitmap(canvas, bitmapMode3);
        paint.setTextSize(AppUtils.dpToPx(context, titleSizeMode3));
        paint.setShadowLayer(3, 4, 4, Color.parseColor("#000000"));
        float textHeight = AppUtils.getTextHeight(paint);
        float textWidth = AppUtils.getTextWidth(paint, mainTitle);

        int tX = (int) (getWidth() / 2 - textWidth / 2);
        int tY = (int) (getHeight() / 2 + textHeight / 2);

        canvas.drawText(mainTitle, tX, tY, paint);
    }

    private void drawSnwy(Canvas canvas) {
        if (bitmapMode6 == null)
            bitmapMode6 = loadBitmap(context.getResources(), R.drawable.cover_type_mode_6);
        drawCoverBitmap(canvas, bitmapMode6);

        paint.setTextSize(AppUtils.dpToPx(context, titleSizeMode6));
        paint.setShadowLayer(3, 4, 4, Color.parseColor("#000000"));
        float textHeight = AppUtils.getTextHeight(paint);
        float textWidth = AppUtils.getTextWidth(paint, mainTitle);

        int tX = (int) (getWidth() / 2 - textWidth / 2);
        int tY = (int) (getHeight() / 2 + textHeight / 2);

        canvas.drawText(mainTitle, tX, tY, paint);

    }

    /**
     * A null cover returns with nothing changed. The font name is resolved to a file path through
     * the app-wide FontResourceManager, and CoverFactory loads the typeface. All fields are set
     * before invalidate, so the next onDraw sees one consistent cover.
     */
    private void applyCover(VideoCover videoCover) {
        if (videoCover == null)
            return;

        FontResourceManager fontResourceManager = VideoEditorApplication.getInstance().getAppComponent().getEditorHelper();

        String fontFilePath = fontResourceManager.getFontFilePath(
                fontResourceManager.findFontResourceBean(videoCover.getFontName()));

        mainTitle = videoCover.getMainTitle();
        coverId = videoCover.getCoverId();

        typeface = CoverFactory.INSTANCE.loadTypeface(fontFilePath);
        subTitle = videoCover.getSubTitle();
        invalidate();

    }

    /**
     * Opening the raw resource only fills the TypedValue with the resource's density; the stream
     * is closed at once and a close failure is ignored. Setting inTargetDensity to that density
     * makes decodeResource decode at the resource's own density instead of scaling it to the
     * screen density.
     */
    private Bitmap loadBitmap(Resources res, int rawId) {
        TypedValue value = new TypedValue();
        try {
            res.openRawResource(rawId, value).close();
        } catch (IOException ignored) {
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        Bitmap bitmap = BitmapFactory.decodeResource(res, rawId, opts);
        return bitmap;
    }

    /**
     * Stretches the whole bitmap to the view bounds without keeping its aspect ratio; the bitmap
     * must not be null.
     */
    private void drawCoverBitmap(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, getWidth(), getHeight()), paint);
    }

    /**
     * Cover selection enters here and goes through applyCover, which triggers the redraw.
     */
    @Override
    public void onCoverSelected(VideoCover videoCover) {
        applyCover(videoCover);
    }



}
