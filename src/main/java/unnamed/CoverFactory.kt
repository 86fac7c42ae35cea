/*
 * Builds cover objects from a cover type string, and loads typefaces from font files. createCover
 * maps each known drawing type to a view class, inflating a banner layout for that type where the
 * class needs one. Any other type is looked up in the application's cache, and only a cover whose
 * resource type is TYPE_LOTTIE gets a Lottie-backed view; otherwise the result is null.
 * loadTypeface returns Typeface.DEFAULT when the file is absent or cannot be parsed, so callers
 * always get a typeface.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater

import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.kwai.videoeditor.widget.customView.customeditorview.CustomCoverVIew
import com.kwai.videoeditor.widget.customView.customeditorview.FourCharCoverView
import com.kwai.videoeditor.widget.customView.customeditorview.LayoutCoverView
import com.kwai.videoeditor.widget.customView.customeditorview.LottieCoverView
import com.tencent.bugly.crashreport.CrashReport

import java.io.File

/**
 * 实例化封面
 */
object CoverFactory {

    /**
     * Never throws. A path that FileUtil.fileExists rejects skips loading, and any Throwable from
     * createFromFile, errors included, is caught and replaced by the default typeface.
     */
    fun loadTypeface(filePath: String?): Typeface {
        return if (FileUtil.fileExists(filePath)) {
            try {
                Typeface.createFromFile(filePath)
            } catch (e: Throwable) {
                e.printStackTrace()
                // The exception is posted only if the file still exists at this point, with its
                // path and byte length in the message.
                val sourceFile = File(filePath)
                if (sourceFile.exists()) {
                    val fileSize = sourceFile.length()
                    CrashReport.postCatchedException(Exception("error on CoverFactory->getTypeface(), filePath:$filePath, fileSize:$fileSize"))
                }
                Typeface.DEFAULT
            }
        } else {
            Typeface.DEFAULT
        }
    }

    /**
     * Returns a new CoverListener for the type, or null when the type matches none of the
     * constants and the cache holds no Lottie cover for it. The seven custom-draw types share
     * CustomCoverVIew, which is built without a layout.
     */
    fun createCover(mContext: Context, type: String): CoverListener? {
        return when (type) {
            CoverResourceBean.CUSTOM_DRAW_TYPE_HBXY,
            CoverResourceBean.CUSTOM_DRAW_TYPE_KEEPREAL,
            CoverResourceBean.CUSTOM_DRAW_TYPE_TSYK,
            CoverResourceBean.CUSTOM_DRAW_TYPE_HFL,
            CoverResourceBean.CUSTOM_DRAW_TYPE_YJHSG,
            CoverResourceBean.CUSTOM_DRAW_TYPE_SNWY,
            CoverResourceBean.CUSTOM_DRAW_TYPE_YMWM -> CustomCoverVIew(mContext)

            // Each layout is inflated with a null parent, so the root's layout_ attributes are not
            // applied and the cover view receives a detached root.
            CoverResourceBean.CUSTOM_DRAW_TYPE_ONELINE ->
                LayoutCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_banner_oneline, null))

            CoverResourceBean.CUSTOM_DRAW_TYPE_TWOLINES ->
                LayoutCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_banner_towline, null))

            CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_ONE ->
                LayoutCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_banner_new_year_one, null))

            CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_TWO ->
                LayoutCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_banner_new_year_two, null))

            // NEWYEAR_THREE is the only layout type handed to FourCharCoverView rather than
            // LayoutCoverView.
            CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_THREE ->
                FourCharCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_banner_new_year_three, null))

            CoverResourceBean.CUSTOM_DRAW_TYPE_NEWYEAR_FOUR -> {
                LayoutCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_banner_new_year_four, null))
            }

            CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE1 -> LayoutCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_banner_vlog_one, null))

            CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE2 -> LayoutCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_banner_vlog_two, null))

            // For VLOG_TYPE3 and VLOG_TYPE4 the root's background alpha is set to 185 of 255,
            // about 73% opaque, before wrapping. This requires the layout root to have a
            // background drawable.
            CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE3 -> LayoutCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_banner_vlog_three, null).also {
                it.background.alpha = 185
            })

            CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE4 -> LayoutCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_banner_vlog_four, null).also {
                it.background.alpha = 185
            })

            CoverResourceBean.CUSTOM_DRAW_TYPE_VLOG_TYPE5 ->
                LayoutCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_banner_vlog_five, null))

            else -> {
                // The type is resolved through the application-wide cacheHelper. A missing cover
                // (findCover returning null) or a cover that is not Lottie gives null.
                val singleInstanceManager = VideoEditorApplication.getInstance().appComponent
                val cacheHelper = singleInstanceManager.cacheHelper
                if (cacheHelper.findCover(type)?.type == CoverResourceBean.TYPE_LOTTIE) {
                    LottieCoverView(mContext, LayoutInflater.from(mContext).inflate(R.layout.item_cover_lottie, null))
                } else {
                    null
                }
            }
        }

    }
}
