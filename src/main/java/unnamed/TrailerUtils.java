/*
 * Stores the trailer title and subtitle as preference strings and renders them under a logo into a
 * PNG at logoPath. getTrailedInfo reads a stored value, falls back to a string resource and flags
 * the fallback. generateLogoImage draws the logo at the top, then the title, then the subtitle,
 * each centered horizontally. The image is written to a temporary file and renamed to logoPath
 * only after compression succeeds, so a failed compression does not touch the existing file.
 * Failures are posted to the crash reporter and return false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.Tralied.TraliedInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.yxcorp.gifmaker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TrailerUtils {
    /**
     * Computed once when the class loads; the temporary file is this path with "temp" appended.
     */
    public final static String logoPath = StoragePaths.getTrailerDir() + File.separator + "kwai_logo.png";


    /**
     * 获取
     * @param request 请求
     * @return TraliedInfo
     */
    public static TraliedInfo getTrailedInfo(String request){
        PreferenceStore preStore =  new PreferenceStore(VideoEditorApplication.getInstance());
        String value = preStore.getString(request,"");
        // The flag is true whenever nothing was stored, even for keys other than the two known
        // ones; for those keys the value stays "".
        boolean is_default = false;
        if(TextUtils.isEmpty(value)){
            is_default = true;
            if("trailed_subtitle".equals(request)){
                value = VideoEditorApplication.getInstance().getString(R.string.trailer_kwai_id);
            }
            if("trailed_title".equals(request)){
                value = VideoEditorApplication.getInstance().getString(R.string.trailer_name);
            }
        }
        TraliedInfo traliedInfo = new TraliedInfo(value,is_default);
        return traliedInfo;
    }

    public static void setTrailedValue(String request,String value){
        PreferenceStore preStore =  new PreferenceStore(VideoEditorApplication.getInstance());
        preStore.saveString(request,value);
    }

    /**
     * Title and subtitle must be non-null, since both are measured by length.
     */
    public static boolean generateLogoImage(Context context, final String title, final String subtitle) {
        Context applicationContext = context.getApplicationContext();

        Paint mPaint = new Paint();

        TextPaint mTextPaintTitle = new TextPaint();
        mTextPaintTitle.setAntiAlias(true);
        TextPaint mTextPaintSubtitle = new TextPaint();
        mTextPaintSubtitle.setAntiAlias(true);

        final int imgWidth = applicationContext.getResources().getDimensionPixelSize(com.kwai.videoeditor.R.dimen.trailer_width);
        final int imgHeight = applicationContext.getResources().getDimensionPixelSize(com.kwai.videoeditor.R.dimen.trailer_height);
        Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmap);

        Bitmap bitmapLogo =null;
        // A custom logo file is used when it exists and decodes; otherwise, or when decoding
        // returns null, the bundled drawable is used.
        if (FileUtil.fileExists(StoragePaths.getCustomTrailerLogoPath())) {
            bitmapLogo = BitmapFactory.decodeFile(StoragePaths.getCustomTrailerLogoPath());
        }
        if (bitmapLogo == null) {
            bitmapLogo = BitmapFactory.decodeResource(applicationContext.getResources(), com.kwai.videoeditor.R.drawable.trailer_logo);
        }

        int widthLogo = bitmapLogo.getWidth();
        int heightLogo =bitmapLogo.getHeight();
        // The logo is centered with integer math: an image 600 wide and a logo 200 wide give
        // x=200.
        canvasTemp.drawBitmap(bitmapLogo, (imgWidth-widthLogo)/2, 0, mPaint);

        mTextPaintTitle.setColor(applicationContext.getResources().getColor(com.kwai.videoeditor.R.color.trailer_title_color));
        mTextPaintTitle.setTextSize(applicationContext.getResources().getDimension(com.kwai.videoeditor.R.dimen.trailer_title_size));

        mTextPaintSubtitle.setColor(applicationContext.getResources().getColor(com.kwai.videoeditor.R.color.trailer_subtitle_color));
        mTextPaintSubtitle.setTextSize(applicationContext.getResources().getDimension(com.kwai.videoeditor.R.dimen.trailer_subtitle_size));

        float titleLength = mTextPaintTitle.measureText(title, 0, title.length());
        // The text height is bottom minus top of the font metrics and the ascent is -top, so a
        // baseline at a box's top edge plus the ascent places the glyph box at that edge.
        float titleHeight = getTextHeight(mTextPaintTitle);
        float titleAscent = getTextAscent(mTextPaintTitle);

        float subtitleLength = mTextPaintSubtitle.measureText(subtitle, 0,subtitle.length());
        float subtitleHeight = getTextHeight(mTextPaintSubtitle);
        float subtitleAscent = getTextAscent(mTextPaintSubtitle);

        float xTitle = (imgWidth - titleLength)/2f;
        // The title box starts below the logo plus the title padding. The subtitle box starts
        // below the full title box plus the subtitle padding. For example, a logo 100 high,
        // padding 10 and ascent 30 give a title baseline of 140.
        float yTitle = heightLogo + applicationContext.getResources().getDimension(com.kwai.videoeditor.R.dimen.trailer_title_padding_top) + titleAscent;
        float xSubtitle = (imgWidth - subtitleLength)/2f;
        float ySubtitle = heightLogo + applicationContext.getResources().getDimension(com.kwai.videoeditor.R.dimen.trailer_title_padding_top) + titleHeight + applicationContext.getResources().getDimension(com.kwai.videoeditor.R.dimen.trailer_subtitle_padding_top) + subtitleAscent;
        canvasTemp.drawText(title, xTitle, yTitle, mTextPaintTitle);
        canvasTemp.drawText(subtitle, xSubtitle, ySubtitle, mTextPaintSubtitle);

        canvasTemp.save(Canvas.ALL_SAVE_FLAG);
        canvasTemp.restore();

        File logoFile = new File(logoPath);
        File tempLogoFile = new File(logoPath + "temp");
        // Any leftover temporary file is removed before writing.
        if (tempLogoFile.exists())
            tempLogoFile.delete();

        // A failed mkdirs is reported and returns false before any file is opened.
        if (!tempLogoFile.getParentFile().exists()) {
            if (!tempLogoFile.getParentFile().mkdirs()) {
                CrashReport.postCatchedException(new Exception("TrailedUtils->generalLogoImage directory:"  + tempLogoFile.getParentFile().getAbsolutePath() + " not exists and mkdirs failed!"));
                return false;
            }
        }

        FileOutputStream logoFileOut = null;
        try {
            logoFileOut = new FileOutputStream(tempLogoFile);
            // PNG is lossless, so the encoder ignores the quality value 50.
            boolean resultCompress = bitmap.compress(Bitmap.CompressFormat.PNG, 50, logoFileOut);
            // The rename runs only after a successful compression. If either step fails, the
            // temporary file is deleted, the failure is reported and false is returned.
            boolean resultRename = resultCompress ? tempLogoFile.renameTo(logoFile) : false;
            if (!resultCompress || !resultRename) {
                CrashReport.postCatchedException(new Exception("TrailedUtils->generalLogoImage resultCompress=" + resultCompress + ",resultRename=" + resultRename));
                if (tempLogoFile.exists())
                    tempLogoFile.delete();
                return false;
            }
        } catch (FileNotFoundException e) {
            CrashReport.postCatchedException(e);
            return false;
        } finally {
            // The stream is closed on every path; a close error is only printed.
            if (logoFileOut != null) {
                try {
                    logoFileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    private static float getTextHeight(TextPaint paint){
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.bottom - fontMetrics.top;
    }

    private static float getTextAscent(TextPaint paint){
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return  -fontMetrics.top;
    }
}
