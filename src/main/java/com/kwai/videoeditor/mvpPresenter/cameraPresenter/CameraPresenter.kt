/*
 * Runs the camera screen, which records video in segments or takes single photos and hands the
 * resulting files to a completion screen. Lifecycle callbacks pause and resume the preview and
 * audio capture, and refresh the album thumbnail on a background thread. The camera button lazily
 * creates a RecordingCallback, which is a SegmentRecorder whose callbacks drive the button's arc,
 * the time label and the capture state. Delete and back-press confirmations come back through the
 * dialog interfaces and are matched by tag string. When the last segment is removed, recordSession
 * is set back to null, so the next click starts a fresh recorder.
 */
package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import android.arch.lifecycle.Lifecycle
import android.graphics.Bitmap
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.support.v7.app.AppCompatActivity
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.camerasdk.DaenerysConfigBuilder
import com.kwai.camerasdk.DaenerysUtils
import com.kwai.camerasdk.models.ErrorCode
import com.kwai.camerasdk.render.VideoSurfaceView
import com.kwai.camerasdk.stats.StatsListener
import com.kwai.camerasdk.videoCapture.CameraController
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.activity.CameraCompleteActivity
import com.kwai.videoeditor.activity.PhotoPickActivity
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraModel
import com.kwai.videoeditor.mvpModel.entity.photopick.CameraViewModel
import com.kwai.videoeditor.ui.fragment.CameraCompleteDialogFragment
import com.kwai.videoeditor.utils.MediaFileUtil
import com.kwai.videoeditor.widget.customView.camera.CameraCenterButton
import com.kwai.videoeditor.widget.customView.camera.CameraModeIndicator
import com.tencent.bugly.crashreport.CrashReport

import java.text.DecimalFormat
import java.util.concurrent.Callable

import unnamed.BasePresenter
import unnamed.CameraEngine
import unnamed.CameraPrefs
import unnamed.EditExportReporter
import unnamed.FileUtil
import unnamed.GenericHolder
import com.bumptech.glide.Glide
import unnamed.Interceptable
import unnamed.KanasReporter
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import com.bumptech.glide.request.RequestOptions
import unnamed.QosReporter
import unnamed.RecordTextHelper
import unnamed.Resolution
import unnamed.SegmentRecorder
import unnamed.SessionSegmentStats
import unnamed.ToastUtils
import unnamed.ViewBinder
import unnamed.ViewClickFilter
import unnamed.ViewRotator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CameraPresenter : BasePresenter(), ConfirmDialogFragment.ConfirmDialogInterface,
    CameraCompleteDialogFragment.CameraCompleteDialogInterface,
    CameraModeIndicator.CameraModeListener,
    Interceptable, LifecycleObserver {

  companion object {
    private const val logTag = "CameraKotlinPresenter"
  }

  /**
   * Holds the album thumbnail load so onUnbound can cancel it if it is still pending.
   */
  private val disposables = CompositeDisposable()

  @JvmField
  var cameraViewController: CameraViewController? = null

  @JvmField
  var cameraViewModel: CameraViewModel? = null
  @JvmField
  var backPressListeners: ArrayList<Interceptable>? = null
  @JvmField
  var confirmDialogListeners: ArrayList<ConfirmDialogFragment.ConfirmDialogInterface>? = null
  @JvmField
  var cameraCompleteListeners: ArrayList<CameraCompleteDialogFragment.CameraCompleteDialogInterface>? = null
  @JvmField
  var fromPhotoPick: Boolean = false
  /**
   * A null value is treated as false when the completion activity is launched.
   */
  @JvmField
  var finishAfterCapture: Boolean? = null

  // session.
  @JvmField
  var cameraSession: CameraEngine? = null
  @Volatile
  private var recordSession: SegmentRecorder? = null
  /**
   * Passed unchanged to CameraCompleteActivity; the recording code here does not read it.
   */
  @JvmField
  var maxVideoSegments = 6

  @JvmField
  var cameraModel: CameraModel? = null
  private var recordedDuration: Float = 0f
  /**
   * Chooses what the camera button does, record or photo, and lets pauseCamera stop an active
   * recording; it is updated only by onCameraModeChanged.
   */
  private var videoMode = true

  /**
   * Created on first use and reused for every later back-press confirmation.
   */
  private var backPressDialog: ConfirmDialogFragment? = null
  private var deleteDialog: CameraCompleteDialogFragment? = null

  private var orientationHelper: ViewRotator? = null

  @BindView(R.id.sv_video_preview)
  @JvmField
  var videoSurfaceView: VideoSurfaceView? = null

  @BindView(R.id.album)
  @JvmField
  var photoPickImage: ImageView? = null
  @BindView(R.id.pick_photo_ll)
  @JvmField
  var pickPhotoLayout: View? = null

  @BindView(R.id.camera_size_change)
  @JvmField
  var sizeChangeBtn: ImageView? = null
  @BindView(R.id.parent_camera_size_change)
  @JvmField
  var sizeChangeBtnParent: View? = null
  @BindView(R.id.camera_switch)
  @JvmField
  var switchBtn: ImageView? = null /*前后切换*/
  @BindView(R.id.filter_beauty)
  @JvmField
  var filterBeautyLayout: View? = null
  @BindView(R.id.camera_filter)
  @JvmField
  var filterBtn: ImageView? = null
  @BindView(R.id.camera_flash)
  @JvmField
  var flashBtn: ImageView? = null
  @BindView(R.id.off)
  @JvmField
  var offBtn: ImageView? = null
  @BindView(R.id.camera)
  @JvmField
  var cameraBtn: CameraCenterButton? = null
  @BindView(R.id.top)
  @JvmField
  var topLl: LinearLayout? = null
  @BindView(R.id.record_time_num)
  @JvmField
  var recordTimeTv: TextView? = null

  @BindView(R.id.ib_video_btn_done)
  @JvmField
  var doneBtn: View? = null
  @BindView(R.id.ib_video_btn_delete)
  @JvmField
  var deleteBtn: View? = null
  @BindView(R.id.camera_mode)
  @JvmField
  var cameraModeIndicator: CameraModeIndicator? = null
  @BindView(R.id.iv_beauty)
  @JvmField
  var beautView: ImageView? = null

  /**
   * Adds this presenter to each shared listener list; any list that is null is skipped by the safe
   * calls and gets no callbacks. Clearing recordSession makes the first camera click build a new
   * recorder. The lifecycle observer registered at the end is what makes onResume and onPause run.
   */
  override fun onArgumentsBound() {
    super.onArgumentsBound()
    backPressListeners?.add(this)
    confirmDialogListeners?.add(this)
    cameraCompleteListeners?.add(this)
    cameraModeIndicator?.setCameraModeListener(this)
    recordSession = null
    cameraViewController?.setCaptureState(CameraViewController.CaptureState.STATE_IDLE)

    // Each view added here is rotated with the device orientation, and the same helper later
    // writes the EXIF orientation of captured photos.
    orientationHelper = ViewRotator(context)
    orientationHelper?.addRotatedView(offBtn)
    orientationHelper?.addRotatedView(sizeChangeBtn)
    orientationHelper?.addRotatedView(flashBtn)
    orientationHelper?.addRotatedView(switchBtn)
    orientationHelper?.addRotatedView(beautView)
    orientationHelper?.addRotatedView(filterBtn)
    orientationHelper?.addRotatedView(doneBtn)
    orientationHelper?.addRotatedView(cameraBtn)
    orientationHelper?.setOrientationListening(true)

    cameraViewModel?.let {
        // A retake signal from the shared view model clears all recorded state, as long as the
        // activity is active.
        it.reTake?.observe(activity, Observer {
            resetRecordingState()
        })
    }

    activity.lifecycle.addObserver(this)
      initStatsListener()
  }

    /**
     * Attaches a StatsReporter to the engine's stats source; nothing is attached if cameraSession
     * or its Daenerys object is null.
     */
    private fun initStatsListener() {
        val sessionId = QosReporter.getSessionId()
        val builder = DaenerysConfigBuilder.defaultBuilder()
        builder.setName(sessionId)
        cameraSession?.getDaenerys()?.stats?.setListener(StatsReporter())
    }

    /**
     * Removes the registrations made in onArgumentsBound so that the shared lists stop calling
     * this presenter.
     */
    override fun onDestroyViewDone() {
    super.onDestroyViewDone()
    backPressListeners?.remove(this)
    confirmDialogListeners?.remove(this)
    cameraCompleteListeners?.remove(this)
    recordSession = null
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onResume() {
    resumeCamera()
  }

  /**
   * Bound to ON_STOP, not ON_PAUSE, so the preview keeps running while the activity is only partly
   * hidden.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  fun onPause() {
    pauseCamera()
  }

  @OnClick(R.id.off)
  fun onOffBtnClicked() {
    val session = recordSession
    // Asks for confirmation only when unsaved work exists, meaning at least one segment or a
    // recording in progress; otherwise the screen closes at once.
    if (session != null && (session.segments.isEmpty().not() || session.isRecording)) {
      showBackPressConfirm()
    } else {
      backPressListeners?.remove(this)
      activity.finish()
    }
  }

  @OnClick(R.id.camera)
  fun onCameraBtnClicked() {
    // Filter and beauty values are read only for the analytics event, and a missing filter is
    // reported as the "none" string.
    val filterName = CameraPrefs.getCameraFilter()?.filterName
    val beautyLevel = CameraPrefs.getBeautyLevel()
    val currentCameraSession = cameraSession ?: return
    if (videoMode) {
        var session = recordSession
        // The recorder is created on the first click with 300000 passed as its maximum duration;
        // later clicks reuse it, so toggleRecording alternates between starting and stopping
        // segments.
        if (session == null) {
            session = RecordingCallback(activity as AppCompatActivity, 300000, currentCameraSession)
            cameraBtn?.animateRadius(true)
        }
        session.toggleRecording()
        recordSession = session
      KanasReporter.reportEventWithParams("camera_click_record", EditExportReporter.createParams(
              Pair("filter", filterName ?: getString(R.string.transfer_none)),
              Pair("beauty", "$beautyLevel")
      ))
    } else {
      takePicture()
      KanasReporter.reportEventWithParams("camera_click_photo", EditExportReporter.createParams(
              Pair("filter", filterName ?: getString(R.string.transfer_none)),
              Pair("beauty", "$beautyLevel")
      ))
    }
  }

  /**
   * Updates both the controller's display mode and the videoMode flag, so the next camera click
   * and the next pause follow the new mode.
   */
  override fun onCameraModeChanged(cameraMode: CameraModeIndicator.CameraMode) {
    when (cameraMode) {
      CameraModeIndicator.CameraMode.CAMERA_MODE_VIDEO -> {
        cameraViewController?.setCameraMode(CameraViewController.CameraMode.MODE_VIDEO)
        videoMode = true
      }
      CameraModeIndicator.CameraMode.CAMERA_MODE_PICTURE -> {
        cameraViewController?.setCameraMode(CameraViewController.CameraMode.MODE_PHOTO)
        videoMode = false
      }
    }
  }

  /**
   * R.id.ib_video_btn_delete删除点击
   */
  @OnClick(R.id.ib_video_btn_delete)
  fun onVideoBtnDeleteClicked() {
    // Dismissing before showing stops the same fragment instance from being shown twice when it is
    // reused.
    deleteDialog?.dismissAllowingStateLoss()
    if (deleteDialog == null) {
      // The first argument and the tag passed to show are the same string, and onFirstButtonClick
      // matches on that fragment tag.
      deleteDialog = CameraCompleteDialogFragment.newInstance(
              "delete_video_confirm_tag",
              getString(R.string.camera_delete_video_tips),
              getString(R.string.camera_delete),
              "")
    }

    deleteDialog?.show(activity.supportFragmentManager, "delete_video_confirm_tag")

    KanasReporter.reportEvent("camera_finish_delete")
  }

  /**
   * 选择图片点击事件
   */
  @OnClick(R.id.album)
  fun onPhotoPickBtnClicked() {
    // When the camera was opened from the photo picker, finishing returns to that picker instead
    // of opening a second one.
    if (fromPhotoPick) {
      activity.finish()
      activity.overridePendingTransition(R.anim.bottom_view_anim_enter, R.anim.slide_out_to_top)
    } else {
      PhotoPickActivity.launchAppendMode(activity, false, 0, 100, "camera_video_picker")
      activity.overridePendingTransition(R.anim.bottom_view_anim_enter, R.anim.slide_out_to_top)
    }
  }

  /**
   * R.id.ib_video_btn_done完成点击
   */
  @OnClick(R.id.ib_video_btn_done)
  fun onVideoBtnDoneClicked(view: View) {
    // Drops quick repeated taps so the completion activity is not launched twice.
    if (ViewClickFilter.isFastDoubleClick(view)) {
      return
    }

    finishEditing()
  }

  /**
   * Started again on each ON_RESUME so the thumbnail shows any media added while the screen was
   * hidden.
   */
  private fun resumeCamera() {
    // update album.
    disposables.add(Observable.fromCallable(object : Callable<GenericHolder<String>> {
      override fun call(): GenericHolder<String> {
        // The path is wrapped because an RxJava 2 fromCallable cannot emit null, and the latest
        // media path may be missing.
        return GenericHolder(FileUtil.getLatestMediaPath(activity))
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<GenericHolder<String>> { result ->
      if (FileUtil.fileExists(result.value)) {
        photoPickImage?.let {
            Glide.with(activity).asBitmap().apply(RequestOptions.centerCropTransform())
                    .load(result.value)
                    .into(it)
        }
      }
    }, ErrorIgnorer.instance))

    // Undoes pauseCamera: the preview and audio restart, and the buttons that were disabled become
    // clickable again.
    cameraSession?.cameraController?.resumePreview()
    cameraSession?.audioController?.startCapture()
    cameraBtn?.isClickable = true
    pickPhotoLayout?.isClickable = true
  }

  private fun pauseCamera() {

    // An active video segment is stopped through the recorder before the preview stops, so the
    // segment is closed through the recorder's own path.
    if (cameraSession?.cameraController?.state == CameraController.CameraState.RecordingState && videoMode) {
      recordSession?.toggleRecording()
    }

    cameraSession?.cameraController?.stopPreview()
    cameraSession?.audioController?.stopCapture()
    cameraBtn?.isClickable = false
    pickPhotoLayout?.isClickable = false
  }

  /**
   * Back-press hook: it returns true, meaning handled, after showing the confirmation when
   * segments exist or recording is running. Otherwise it unregisters itself and returns false so
   * the default back behaviour goes ahead.
   */
  override fun configureWebView(): Boolean {
    val session = recordSession
    if (session != null && (session.segments.isEmpty().not() || session.isRecording)) {
      showBackPressConfirm()
      return true
    }

    backPressListeners?.remove(this)
    return false
  }

  private fun showBackPressConfirm() {
    if (backPressDialog == null) {
      backPressDialog = ConfirmDialogFragment.newInstance(
              "back_press_confirm_tag",
              getString(R.string.camera_back_press_tips),
              getString(R.string.all_sure),
              getString(R.string.all_cancel),
              null)
    }

    backPressDialog?.show(activity.supportFragmentManager, "back_press_confirm_tag")
  }


  override fun onDismissed(dialogFragment: ConfirmDialogFragment, resultCode: Int) {

  }

  /**
   * Matches on dialogTag, the first newInstance argument. Confirming leaves the back-press chain
   * and stops recording; the activity itself is closed by RecordingCallback.onRecordingStopped.
   */
  override fun onPositiveClick(dialogFragment: ConfirmDialogFragment) {
    when(dialogFragment.dialogTag) {
      "back_press_confirm_tag" -> {
        backPressListeners?.remove(this)
        recordSession?.stopRecording()
      }
    }
  }

  override fun onNegativeClick(dialogFragment: ConfirmDialogFragment) {

  }

  /**
   * Removes only the newest segment. The label and button are updated later in the recorder's
   * onSegmentsChanged callback.
   */
  override fun onFirstButtonClick(dialogFragment: CameraCompleteDialogFragment) {
    when( dialogFragment.tag ) {
      "delete_video_confirm_tag" -> {
        recordSession?.undoLastSegment()
      }
    }
  }

  override fun onSecondButtonClick(dialogFragment: CameraCompleteDialogFragment) {

  }

  /**
   * Does nothing when there is no recorder or segment list. Every segment file is first registered
   * with the media scanner as video/mp4, then all paths are passed together to the completion
   * screen.
   */
  private fun finishEditing() {
    val session = recordSession ?: return
    val segList = session.segments ?: return
    val pathArray = Array(segList.size) { index ->
      segList[index].filePath
    }
    val mimeArray = Array(segList.size) {
      "video/mp4"
    }
    MediaScannerConnection.scanFile(VideoEditorApplication.getInstance(),
        pathArray, mimeArray, null)
    openCompleteActivity(collectPaths(segList))
    val params = EditExportReporter.createParams(
        Pair("record_count", "${segList.size}"),
        Pair("duration", "$recordedDuration"))
    KanasReporter.reportEventWithParams("camera_finish_edit", params)
  }

  /**
   * An empty list launches nothing; 106 is the request code used for the completion activity.
   */
  private fun openCompleteActivity(segList: ArrayList<String>) {
    if (segList.isNotEmpty()) {
      CameraCompleteActivity.launch(activity, 106,
          segList, finishAfterCapture ?: false, maxVideoSegments)
    }
  }

  /**
   * The photo is wrapped as a zero-duration VideoSegment, so photos and videos reach the
   * completion screen by the same path-list route.
   */
  private fun saveCapturedPhoto(path: String) {
    MediaScannerConnection.scanFile(VideoEditorApplication.getInstance(),
        arrayOf(path), arrayOf("image/jpeg"), null)
    val segList = ArrayList<SegmentRecorder.VideoSegment>()
    segList.add(SegmentRecorder.VideoSegment(path, 0L))
    openCompleteActivity(collectPaths(segList))
  }

  private fun collectPaths(segList: List<SegmentRecorder.VideoSegment>) = ArrayList<String>().also {
    segList.forEach {
      path ->
      it.add(path.filePath)
    }
  }

  /**
   * The camera and album buttons stay disabled from here until one of the callbacks below
   * re-enables them on the UI thread, which blocks overlapping captures.
   */
  private fun takePicture() {
    cameraViewController?.setEffectState(8)
    cameraBtn?.isClickable = false
    pickPhotoLayout?.isClickable = false
    val filePath = MediaFileUtil.createOutputFilePath(MediaFileUtil.MediaFileType.IMAGE_FILE_TYPE)
    cameraViewController?.setCaptureState(CameraViewController.CaptureState.STATE_CAPTURING)
    // The photo callbacks use runOnUiThread for every view change, so they make no assumption
    // about which thread they run on.
    cameraSession?.getDaenerys()?.viewBinder?.takePicture(filePath, Resolution(0, 0), object : ViewBinder.PhotoCallback {
      override fun onPictureTaken(bitmap: Bitmap?, exif: ExifInterface?) {
        orientationHelper?.writeExifOrientation(exif)
        val succeed = DaenerysUtils.saveJpeg(bitmap, filePath)
        // Success requires both the JPEG save and the EXIF write; if either fails, the failure is
        // reported to crash reporting and the buttons are simply re-enabled.
        if (succeed && DaenerysUtils.writeExif(exif, filePath)) {
          activity.runOnUiThread({
            saveCapturedPhoto(filePath)
            cameraBtn?.isClickable = true
            pickPhotoLayout?.isClickable = true
          })
        } else {
          CrashReport.postCatchedException(Exception("takePicture save file failed  path:$filePath"))
          activity.runOnUiThread({
            cameraBtn?.isClickable = true
            pickPhotoLayout?.isClickable = true
          })
        }
      }

      override fun onPictureError(errorCode: ErrorCode) {
        CrashReport.postCatchedException(Exception("takePicture failed  errorCode:$errorCode"))
        activity.runOnUiThread({
          cameraBtn?.isClickable = true
          pickPhotoLayout?.isClickable = true
        })
      }
    })
  }

  /**
   * Runs on the retake signal and clears the recorder's segments, the duration counter, the button
   * arc and the capture state together.
   */
  private fun resetRecordingState() {
    recordSession?.reset()
    recordedDuration = 0f
    cameraBtn?.reset()
    cameraViewController?.setCaptureState(CameraViewController.CaptureState.STATE_IDLE)
  }

  /**
   * Releases the surface, the engine and the mode indicator, and cancels any pending thumbnail
   * load. clear keeps the CompositeDisposable usable, unlike dispose.
   */
  override fun onUnbound() {
    super.onUnbound()
    videoSurfaceView?.release()
    videoSurfaceView = null
    cameraSession?.release()
    disposables.clear()
    cameraModeIndicator?.release()
    cameraModeIndicator = null
    orientationHelper?.setOrientationListening(false)
  }

  /**
   * Declared inner so its callbacks can reach the presenter's views, cameraModel and
   * recordSession.
   */
  inner class RecordingCallback(activity: AppCompatActivity, maxDuration: Int, cameraSession: CameraEngine)
    : SegmentRecorder(activity, maxDuration, cameraSession) {
    private val decimalFormat = DecimalFormat("0.0")

    override fun onRecordingStarted() {
      cameraBtn?.addSegment()
      cameraViewController?.setCaptureState(CameraViewController.CaptureState.STATE_CAPTURING)
      // okEnable stays false while a segment is being recorded and becomes true again in
      // onSegmentAdded.
      cameraModel?.okEnable = false
    }

    override fun onRecordingProgress(totalDuration: Long, videoSegList: List<VideoSegment>, segmentDuration: Long) {
      // Gives the arc angle of the running segment as a share of maxDuration in whole degrees,
      // truncated. For example, a segment lasting a quarter of maxDuration gives 90.
      val angle = (360 * segmentDuration / maxDuration).toInt()
      // The count is size + 1 because the segment still being recorded is not in the list yet.
      // Time in ms is shown in seconds to one decimal, so 12000 + 3456 = 15456 ms shows as "15.5".
      val resId = RecordTextHelper.getRecordTimeText(videoSegList.size + 1)
      val str = activity.getString(resId, decimalFormat.format((totalDuration + segmentDuration).toFloat() / 1000), videoSegList.size + 1)
      recordTimeTv?.text = str
      cameraBtn?.setAngle(angle)
    }

    override fun onSegmentAdded(totalDuration: Long, videoSegList: List<VideoSegment>, segment: VideoSegment) {
      // Fixes the finished segment's sweep on the button, using the same degrees-of-maxDuration
      // scale as the progress angle.
      val endVideo = (segment.duration * 360 / maxDuration).toInt()
      cameraBtn?.setEndVideo(endVideo)
      cameraModel?.okEnable = true
      cameraViewController?.setCaptureState(CameraViewController.CaptureState.STATE_PAUSE)
    }

    /**
     * Near the maximum duration, the segments recorded so far go straight to the completion
     * screen.
     */
    override fun onNearLimit(totalDuration: Long, videoSegList: List<VideoSegment>) {
      finishEditing()
    }

    override fun onSegmentsChanged(totalDuration: Long, videoSegList: List<VideoSegment>) {
      val str = activity.getString(R.string.record_video_time, decimalFormat.format(totalDuration.toFloat() / 1000), videoSegList.size)
      recordTimeTv?.text = str
      cameraBtn?.removeSegment()
      // Setting recordSession to null here makes the next camera click create a new recorder and
      // replay the radius animation.
      if (videoSegList.isEmpty()) {
        // 已经被删除完了.
        recordSession = null
        cameraBtn?.reset()
        cameraViewController?.setCaptureState(CameraViewController.CaptureState.STATE_IDLE)
        cameraModel?.okEnable = false
      }
    }

    /**
     * Called when a segment fails. It shows an error toast, then applies the same label and
     * empty-list handling as onSegmentsChanged.
     */
    override fun onSegmentDeleted(totalDuration: Long, videoSegList: List<VideoSegment>, errorCode: Int) {
      ToastUtils.showToastSafely(activity, getString(R.string.camera_record_failed))
      val str = activity.getString(R.string.record_video_time, decimalFormat.format(totalDuration.toFloat() / 1000), videoSegList.size)
      recordTimeTv?.text = str
      cameraBtn?.removeSegment()
      // Cleanup here matches onSegmentsChanged.
      if (videoSegList.isEmpty()) {
        // 已经被删除完了.
        recordSession = null
        cameraBtn?.reset()
        cameraViewController?.setCaptureState(CameraViewController.CaptureState.STATE_IDLE)
        cameraModel?.okEnable = false
      }
    }

    override fun onRecordingStopped() {
      activity.finish()
    }
  }

  /**
   * A single shared instance is used as the error handler for the thumbnail load.
   */
  private class ErrorIgnorer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      ignoreError(throwable)
    }

    companion object {
      val instance = ErrorIgnorer()
    }

    private fun ignoreError(throwable: Throwable) {
      // Failures while loading the latest album item are ignored.
    }
  }

  /**
   * A nested class, not inner, so it keeps no reference to the presenter. A null JSON payload is
   * sent as the literal text "null" under a different record code from real stats.
   */
  class StatsReporter : StatsListener {
    override fun onReportJsonStats(jsonStats: String?) {
      if (jsonStats == null) {
        QosReporter.reportRecord(8, "null")
      } else {
        QosReporter.reportRecord(7, jsonStats)
      }
    }

    override fun onDebugInfo(info: String?) {
    }

    override fun onSessionSegmentStats(stats: SessionSegmentStats?) {
    }

  }
}
