/*
 * Crops and scales one image on an IO thread and reports the outcome through a TransCodeCallback
 * on the main thread. start builds one ImageSize result with a random id, subscribes the crop
 * work, and reports 0.0 progress right away. The subscription later reports finish or error with
 * that same result. cancel disposes the subscription and reports cancellation, but only after
 * start has created the result.
 */
package unnamed

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.Log

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.transcode.TransCodeInfo

import java.util.concurrent.Callable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PictureTransCodeService : TransCodeService {
    private var disposables: CompositeDisposable = CompositeDisposable()
    private var resultInfo: ImageSize? = null
    private var callback: TransCodeCallback? = null

    override fun start(context: Context, transCodeInfo: TransCodeInfo, transCodeConfig: TransCodeConfig,
                       transCodePath: String, hwEnabled: Boolean, listener: TransCodeCallback) {
        Log.i(TAG, "裁剪的需求信息是" + transCodeInfo)
        Log.i(TAG, "裁剪的最终分辨率是" + transCodeConfig.realResolution)
        callback = listener

        resultInfo = createResultInfo(
            EditorSdk2Utils.getRandomID().toString(),
            transCodeConfig
        )
        disposables.add(Observable.fromCallable(Callable<Unit> {
            val thumbRect = computeCropRect(transCodeInfo, transCodeConfig)
            ImageUtils.clipImage(thumbRect, transCodeInfo.reqWidth, transCodeInfo.reqHeight, transCodeInfo.path, transCodePath)
        })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<Unit> { resultInfo?.let { listener.onFinish(transCodePath, it) } }, Consumer<Throwable> { throwable ->
                resultInfo?.let {
                    // Every failure is reported with the fixed code 100001, and the throwable is
                    // only logged.
                    listener.onError(100001, "图片裁剪异常", it)
                    Log.e(TAG, throwable.toString())
                }
            }))
        // This progress is sent on the caller's thread, while finish and error are delivered on
        // the main thread.
        resultInfo?.let { listener.onProgress(0.0, it) }
    }

    /**
     * Converts the request's percent scale and position, where 50 means centred, into a rectangle
     * in source pixels. For example, with a 2000x1000 source, a 1000x500 request, scale 200 and
     * position 60/50, the sizes are wScale 500 and hScale 250, xOffset is 50, the centre is (950,
     * 500) and the rect is (700, 375, 1200, 625). A missing source resolution centres the
     * rectangle on 0,0.
     */
    private fun computeCropRect(
        transCodeInfo: TransCodeInfo,
        transCodeConfig: TransCodeConfig
    ) : Rect {
        val wScale = transCodeInfo.reqWidth.toDouble() / (transCodeInfo.scaleX / 100.0)
        val hScale = transCodeInfo.reqHeight.toDouble() / (transCodeInfo.scaleY / 100.0)
        val xOffset = (transCodeInfo.positionX - 50.0) / 100.0 * wScale
        val yOffset = (transCodeInfo.positionY - 50.0) / 100.0 * hScale
        val center = Point(((transCodeConfig.sourceResolution?.x?:0)/2 - xOffset).toInt(), ((transCodeConfig.sourceResolution?.y?:0)/2 - yOffset).toInt())

        val offset = Point((wScale/2).toInt(), (hScale/2).toInt())
        return Rect(center.x - offset.x, center.y - offset.y, center.x + offset.x, center.y + offset.y)
    }

    /**
     * If start never ran, there is no result and nothing is reported. clear leaves the
     * CompositeDisposable usable for later subscriptions.
     */
    override fun cancel() {
        disposables.clear()
        callback?.onCancel(resultInfo ?: return)
    }

    /**
     * Frame rate 0.0, rotation 0 and an empty encode string are fixed here, and a missing source
     * resolution becomes 0x0.
     */
    private fun createResultInfo(id: String, transCodeConfig: TransCodeConfig): ImageSize {
        return ImageSize(
            id, transCodeConfig.sourceResolution ?: Point(0,0), 0.0, 0, ""
        )
    }

    companion object {
        private const val TAG = "PictureTransCodeService"
    }
}
