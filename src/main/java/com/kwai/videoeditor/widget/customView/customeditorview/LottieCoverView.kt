/*
 * Shows a cover as a Lottie animation inside a RelativeLayout that wraps the content view.
 * Selection runs from onCoverSelected to showCover to loadAnimation. The config comes from the
 * resource cache or a download, the parser picks the template file and fills a TextDelegate, and
 * the template JSON is parsed asynchronously. When parsing succeeds, font and image delegates are
 * installed, the composition is set, content is resized to it, and the load listener is told.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.VideoCover
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean

import java.io.File
import java.io.FileInputStream

import unnamed.CoverFactory
import unnamed.CoverListener
import unnamed.CoverResourceManager
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieImageAsset
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.TextDelegate

class LottieCoverView(context: Context, val content: View) : RelativeLayout(context), CoverListener {
    val coverResourceManager: CoverResourceManager
    private var loadListener: CoverViewContainer.LoadListener? = null
    private val configParser: LottieCoverConfigParser

    /**
     * Looked up with findViewById on every access, so it resolves against the view tree of
     * content, which init adds as a child.
     */
    private val animationView: LottieAnimationView
        get() = findViewById<LottieAnimationView>(R.id.animationView)

    init {
        configParser = LottieCoverConfigParser()
        val application = VideoEditorApplication.getInstance()
        val appComponent = application.appComponent
        coverResourceManager = appComponent.cacheHelper
        addView(content)
    }

    /**
     * Does nothing when the cover id is not in the cache. Otherwise it uses the cached config or,
     * if there is none, downloads the cover and shows it from the listener.
     */
    override fun onCoverSelected(videoCover: VideoCover) {
       val resourceBean = coverResourceManager.findCover(videoCover.coverId)
        if(resourceBean != null){
            val config = coverResourceManager.getConfig(resourceBean.id!!)
            if (config == null) {
                coverResourceManager.downloadCover(resourceBean, object : CoverResourceManager.ConfigLoadListener {
                    override fun onConfigLoaded(coverConfig: LottieCoverConfigParser.CoverConfig) {
                        showCover(coverConfig, videoCover, resourceBean)
                    }
                }, null)
            } else {
                showCover(config, videoCover, resourceBean)
            }
        }
    }

    fun setLoadCoverListener(listener: CoverViewContainer.LoadListener) {
        loadListener = listener
    }

    private fun showCover(config: LottieCoverConfigParser.CoverConfig, cover: VideoCover, bean: CoverResourceBean) {
        val file = configParser.resolveTemplateFile(config, cover)
        if (file != null) {
            // A cover with no chosen font takes the resource's font id, but only when the resource
            // has a zip.
            if(cover.fontName.isNullOrEmpty() && bean.coverZip != null) {
                cover.fontName = bean.font?.id
            }
            val textDelegate = TextDelegate(animationView)
            configParser.bindTextDelegate(config, textDelegate, cover)
            loadAnimation(cover, textDelegate, file, config, bean)
        }
    }

    private fun loadAnimation(
        cover: VideoCover,
        textDelegate: TextDelegate,
        file: File, config:LottieCoverConfigParser.CoverConfig, bean: CoverResourceBean
    ) {
        val task = LottieCompositionFactory.fromJsonInputStream(FileInputStream(file), null)
        task.addListener(object :LottieListener<LottieComposition>{
            override fun onResult(composition: LottieComposition) {
                animationView.setFontAssetDelegate(object :FontAssetDelegate(){
                    // The requested family is ignored: every text layer gets the typeface from the
                    // font file of cover.fontName, which is looked up again on each call.
                    override fun fetchFont(fontFamily: String?): Typeface? {
                        val app = VideoEditorApplication.getInstance()
                        val componnet = app.appComponent
                        val editorHelper = componnet.editorHelper
                        val bean = editorHelper.findFontResourceBean(cover.fontName)
                        val path = editorHelper.getFontFilePath(bean)
                        return CoverFactory.loadTypeface(path)
                    }
                })
                animationView.setImageAssetDelegate(object :ImageAssetDelegate{
                    override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {

                        var bitmap:Bitmap? = null
                        // Images are read from the images folder under coverPath. A missing image
                        // clears coverPath on the shared config and removes the cached cover, so
                        // later image requests on this config return null and resolveTemplateFile
                        // on it returns null. decodeFile is still tried and yields null for the
                        // missing file.
                        if(config.coverPath != null){
                            val imagefile = File(File(config.coverPath, "images"), asset.fileName)
                            if (!imagefile.exists()) {
                                val path = config.coverPath
                                config.coverPath = null
                                coverResourceManager.removeCover(cover.coverId, path)
                            }
                            bitmap = BitmapFactory.decodeFile(imagefile.absolutePath)
                        }
                        return bitmap
                    }

                })
                // The font delegate, image delegate and text are all set before setComposition.
                animationView.setTextDelegate(textDelegate)
                animationView.setComposition(composition)
                applyCompositionSize(composition)
                // onLoadFinished is only reached from this success listener.
                loadListener?.onLoadFinished()
            }
        })
    }
    private fun applyCompositionSize(composition: LottieComposition) {
        val bounds = composition.bounds
        val displayMetrics = Resources.getSystem().getDisplayMetrics()
        // Composition bounds are divided by the system density, e.g. 720×1280 at density 2.0 gives
        // 360×640. The result becomes the layout size of content, not of the animation view.
        val width = bounds.width() / displayMetrics.density
        val height = bounds.height() / displayMetrics.density
        val p = RelativeLayout.LayoutParams(width.toInt(), height.toInt())
        content.layoutParams = p
    }



}
