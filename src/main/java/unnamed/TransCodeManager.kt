/*
 * Processes a list of transcode requests one at a time, starting at index 0 and moving on only
 * when the current item finishes. For each item, a factory chosen by media type decides whether
 * any work is needed. Items that need none, or whose output file already exists, are reported
 * finished at once. The rest go to a video or picture service whose finish callback advances the
 * chain. The cancelled flag and the current service are shared with cancel. An error or a cancel
 * stops the chain, and later items are never started.
 */
package unnamed

import android.content.Context
import android.util.Log

import com.kwai.videoeditor.transcode.ITransCodeReport
import com.kwai.videoeditor.transcode.TransCodeInfo

class TransCodeManager(private val trackFilePath: String) {

  private var listener: TransCodeListener? = null
  private var transCoder: TransCodeService? = null
  private var transCodeInfoData: List<TransCodeInfo>? = null
  private var report: ITransCodeReport? = null

  /**
   * Marked volatile because cancel may run on a different thread from the chain. Nothing here
   * resets it, so one cancel blocks every later item.
   */
  @Volatile
  private var cancelled: Boolean = false
  private val infoConverter = TransCodeInfoHelper()

  fun start(
    context: Context, transCodeInfoData: List<TransCodeInfo>, listener: TransCodeListener,
    report: ITransCodeReport?
  ) {
    this.transCodeInfoData = transCodeInfoData
    this.listener = listener
    this.report = report
    transCodeAt(context, 0)
  }

  /**
   * Each finishing path calls this again with index + 1. A missing list or an index past the end
   * stops quietly, without any listener event.
   */
  private fun transCodeAt(context: Context, index: Int) {
    val list = transCodeInfoData ?: return
    if (index >= list.size) return

    val info = list[index]
    // The config is built before the cancel check, so a video is still probed after cancellation.
    val config =
      (if (info.type == TransCodeInfo.MediaType.VIDEO) VideoConfigFactory()
      else ImageConfigFactory()).buildConfig(info)

    if (cancelled) {
      listener?.onStatus(index)
      return
    }

    if (!config.needTransCode) {
      listener?.onFinished(
        index,
        info.path,
        convertTransCodeInfo(info, config, info.path)
      )
      transCodeAt(context, index + 1)
      return
    }

    // A null listener or a null output path stops the chain here without any callback.
    val transCodePath = listener?.getTransCodePath(info) ?: return
    val existingPath = ExistingFileResolver().resolveExistingPath(PathKey(info, transCodePath))
    // A file already at the output path is reused instead of transcoding again; existence is the
    // only check made.
    existingPath?.let {
      listener?.onFinished(
        index,
        existingPath,
        convertTransCodeInfo(info, config, existingPath)
      )
      transCodeAt(context, index + 1)
      return
    }

    doTranscode(context, index, info, config, transCodePath)
    // Sent after the service has started, so it can follow progress that the service already
    // reported.
    listener?.onProgressChanged(index, 0.0)
  }

  /**
   * Synchronized with cancel, so a cancel cannot fall between the cancelled check and the
   * assignment of transCoder. A cancel that arrives later reaches the new service.
   */
  @Synchronized
  private fun doTranscode(
    context: Context, index: Int, info: TransCodeInfo, config: TransCodeConfig,
    transCodePath: String
  ) {
    Log.i(TAG, "裁剪的需求信息是" + info)
    Log.i(TAG, "裁剪的最终分辨率是" + config.realResolution)

    if (cancelled) {
      listener?.onStatus(index)
      return
    }

    transCoder = if (info.type == TransCodeInfo.MediaType.VIDEO) {
      VideoTransCodeService(trackFilePath)
    } else {
      PictureTransCodeService()
    }
    // The listener's shouldCancel answer for the target size is passed as the service's hwEnabled
    // flag, and is false when there is no listener.
    transCoder?.start(
      context, info, config, transCodePath,
      (listener?.shouldCancel(
        config.realResolution?.x ?: info.reqWidth, (config.realResolution?.y
          ?: info.reqHeight)
      )
        ?: false),
      object : TransCodeCallback {
        override fun onFinish(transCodePath: String, transCodeInfo: ImageSize) {
          listener?.onFinished(
            index,
            transCodePath,
            convertTransCodeInfo(info, config, transCodePath)
          )
          report?.onStateChange(ITransCodeReport.TransCodeState.FINISH, transCodeInfo)
          // The next item starts from inside this callback, on whatever thread the service
          // delivers finish on.
          transCodeAt(context, index + 1)
        }

        override fun onCancel(transCodeInfo: ImageSize) {
          listener?.onStatus(index)
          report?.onStateChange(ITransCodeReport.TransCodeState.CANCEL, transCodeInfo)
        }

        override fun onProgress(progress: Double, transCodeInfo: ImageSize) {
          listener?.onProgressChanged(index, progress)
        }

        // Errors do not advance the chain, so the remaining items are never started.
        override fun onError(errCode: Int, message: String, transCodeInfo: ImageSize?) {
          listener?.onError(index, errCode, message)
          report?.onStateChange(ITransCodeReport.TransCodeState.ERROR, transCodeInfo)
        }

        override fun onStart(transCodeInfo: ImageSize) {
          report?.onStateChange(ITransCodeReport.TransCodeState.START, transCodeInfo)
        }
      })
  }

  @Synchronized
  fun cancel() {
    cancelled = true
    transCoder?.cancel()
  }

  private fun convertTransCodeInfo(
    info: TransCodeInfo,
    config: TransCodeConfig,
    path: String
  ): TransCodeInfo {
    return infoConverter.buildTransCodeInfo(info, config, path)
  }

  companion object {
    private const val TAG = "TransCodeManager"
  }
}
