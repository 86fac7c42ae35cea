/*
 * Drives the strip of picked media on a picker screen: it sets up a horizontal, draggable list,
 * watches the view model's picked list and incoming result intents, and handles the next-step
 * button. In select mode (selectMode 1 or 2) the strip shows requiredCount blank slots that fill
 * in order, and the button returns the picked paths once every slot is filled. Otherwise the strip
 * shows the total duration, and the button either returns the media list or opens the editor.
 * setupRecyclerView must run before refreshViews and before any observer fires, because both use
 * the adapter it creates.
 */
package com.kwai.videoeditor.mvpPresenter.photoPresenter

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.DisplayMetrics
import android.util.Pair
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.PhotoPickActivity
import com.kwai.videoeditor.activity.PhotoPickPreviewActivity
import com.kwai.videoeditor.mvp.photopick.PhotoPickViewModel
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.ui.adapter.PhotoPickedAdapter
import com.kwai.videoeditor.ui.adapter.SimpleItemTouchHelperCallback

import java.io.Serializable

import unnamed.BasePresenter
import unnamed.EditExportReporter
import unnamed.KanasReporter
import unnamed.Logger
import unnamed.StringUtil
import unnamed.ToastUtils

class PhotoPickedPresenter : BasePresenter() {
  @JvmField
  @BindView(R.id.picked_layout)
  var mPickedLayout: View? = null
  @JvmField
  @BindView(R.id.picked_recycleview)
  var mPickedRecycleview: RecyclerView? = null
  @JvmField
  @BindView(R.id.btn_next_step)
  var mBtnNextStep: TextView? = null
  @JvmField
  @BindView(R.id.video_duration)
  var mVideoDuration: TextView? = null

  @JvmField
  @BindView(R.id.clock)
  var imgClock: ImageView? = null

  /**
   * Created in setupRecyclerView and read back from the RecyclerView in onArgumentsBound; all list
   * updates go through it.
   */
  private var adapter: PhotoPickedAdapter? = null

  @JvmField
  var pickMode = PhotoPickActivity.PickMode.MULTI_PICK
  @JvmField
  var source: String? = null

  /**
   * When true, finishPick hands the picked list back to the caller instead of opening the editor.
   */
  @JvmField
  var isResultMode = false

  /**
   * Number of slots in select mode; the next button is enabled only when exactly this many items
   * are picked.
   */
  @JvmField
  var requiredCount: Int = 0

  // modes 1 and 2 pick a fixed number of media, see isSelectMode()
  @JvmField
  var selectMode: Int = 0

  @JvmField
  var selectedPaths: java.util.ArrayList<String>? = null

  /**
   * Passed on to EditorActivity when the editor is opened from finishPick.
   */
  @JvmField
  var maxCount = 6

  /**
   * Stays null until createPlaceholders runs, and mergeMedia then reuses it as the adapter's
   * backing list. updatePickedList ignores select-mode updates while it is null or empty.
   */
  private var placeholderMedia: java.util.ArrayList<Media>? = null

  @JvmField
  var viewModel: PhotoPickViewModel? = null

  /**
   * The observers are registered last, so the first LiveData emission finds the adapter already
   * wired to adapterListener.
   */
  override fun onArgumentsBound() {
    super.onArgumentsBound()
    setupRecyclerView()
    if (isSelectMode()) {
      refreshViews()
    }

    mBtnNextStep?.setOnClickListener {
      if (isSelectMode()) {
        KanasReporter.reportEventWithParams("mv_pick_generate_click",
          EditExportReporter.createParams())
        finishWithResult()
      } else {
        reportImportStats()
      }
    }

    adapter = mPickedRecycleview?.adapter as PhotoPickedAdapter
    adapter?.setListener(adapterListener)

    viewModel?.getPickedList()?.observe(activity, onMediaListChanged)
    viewModel?.getIntentDataLiveData()?.observe(activity, onActivityResult)
  }

  private val onMediaListChanged : Observer<ArrayList<Media>> = object : Observer<ArrayList<Media>>{
    override fun onChanged(t: ArrayList<Media>?) {
      updatePickedList(t)
    }
  }

  private val onActivityResult : Observer<Intent> = object : Observer<Intent>{
    override fun onChanged(t: Intent?) {
      handleResult(t)
    }
  }

  @SuppressLint("StringFormatMatches")
  private fun refreshViews() {

    mVideoDuration?.text = context.getString(R.string.pls_select_mv_photo, requiredCount)
    mBtnNextStep?.text = getString(R.string.mv_build)

    mPickedLayout?.visibility = View.VISIBLE
    imgClock?.visibility = View.GONE

    adapter?.setSelectionMode(selectMode)
    adapter?.setMediaList(createPlaceholders())
    adapter?.notifyDataSetChanged()

  }

  /**
   * Rebuilds placeholderMedia with requiredCount blank Media. For example, requiredCount 3 gives
   * three empty slots, and requiredCount 0 gives an empty list.
   */
  private fun createPlaceholders(): List<Media> {
    placeholderMedia = java.util.ArrayList()
    var i = 0
    while (i < requiredCount) {
      placeholderMedia!!.add(Media.create())
      ++i
    }
    return placeholderMedia!!
  }

  /**
   * Forwards adapter events to the view model. Edit clicks remove by path, while deletions and
   * swaps use adapter positions, which line up with the view model's list order.
   */
  private val adapterListener: PhotoPickedAdapter.PickedListener = object : PhotoPickedAdapter.PickedListener {

    override fun onEditClick(media: Media) {
      removeMedia(media)
    }

    override fun onPreviewClick(media: Media) {
      openPreview(media)
    }

    override fun onSelectionCleared() {
      viewModel?.setPickedChanged(true)
    }

    override fun onItemDeleted(position: Int) {
      viewModel?.removeMediaAt(position)
    }

    override fun onItemsSwapped(from: Int, to: Int) {
      viewModel?.swapMedia(from, to)
    }
  }

  /**
   * finishPick runs first, so the activity is already finishing when the stats are sent. Type 0
   * counts as a picture and type 1 as a video; any other type is counted in neither. Duration goes
   * out in whole seconds, e.g. 61500 ms becomes 61.
   */
  private fun reportImportStats() {
    val pickedList = viewModel?.getPickedList()?.value ?: return
    finishPick(pickedList)
    var videoCount = 0;
    var picCount = 0;
    pickedList.forEach {
      when (it.type) {
        0 -> picCount++
        1 -> videoCount++
      }
    }
    KanasReporter.reportEventWithParams("import_resource_count",
        EditExportReporter.createParams(
            Pair("source", source),
            Pair("video_count", videoCount.toString()),
            Pair("pic_count", picCount.toString())))
    KanasReporter.reportEventWithDuration("import_resource_duration",
        null, (getDuration() / 1000).toInt())
  }

  /**
   * In select mode the button is enabled only on an exact match with requiredCount. The picks are
   * written into the placeholder slots, so the adapter always shows requiredCount items. Otherwise
   * the strip slides out when the list is empty, or shows the duration plus 500 ms (e.g. 1499 is
   * formatted from 1999). A toast warns when the total passes 601000 ms.
   */
  private fun updatePickedList(medias: List<Media>?) {

    val selectMode = isSelectMode()

    if (selectMode && (placeholderMedia == null || placeholderMedia!!.isEmpty())) {
      return
    }

    if (medias == null) {
      return
    }

    if (selectMode) {

      val isSelected = medias.size == requiredCount
      mBtnNextStep?.isEnabled = isSelected
      if (isSelected) {
        mBtnNextStep?.setTextColor(ContextCompat.getColor(context, R.color.white))
      } else {
        mBtnNextStep?.setTextColor(ContextCompat.getColor(context, R.color.export_quality_tv_gray))
      }
      adapter?.setMediaList(mergeMedia(placeholderMedia!!, medias))

    } else {
      if (medias.isEmpty()) {
        hideView(mPickedLayout)
      } else {
        showView(mPickedLayout)
        if (!selectMode) {
          mVideoDuration?.text = StringUtil.formatMillis(getDuration() + 500)
        }

        adapter?.setMediaList(medias)
        if (getDuration() > 601000L) {
          ToastUtils.showToast(VideoEditorApplication.getInstance(),
              VideoEditorApplication.getInstance().getString(R.string.videos_too_long))
        }
      }
    }

    adapter?.notifyDataSetChanged()
    // Posting lets the scroll run after the adapter refresh has been laid out. In select mode with
    // requiredCount 4 and 2 picks, it targets position 2, the first empty slot.
    mPickedRecycleview?.post {
      mPickedRecycleview?.smoothScrollToPosition(medias.size)
    }
  }

  /**
   * Clears every slot to a blank Media, then copies the picks into the leading slots, writing into
   * src itself. For example, src of size 3 and dst [a] gives [a, blank, blank].
   */
  private fun mergeMedia(src: ArrayList<Media>, dst: List<Media>): ArrayList<Media> {

    for (i in 0 until src.size) {
      src[i] = Media.create()
    }

    for (i in 0 until dst.size) {
      src[i] = dst[i]
    }
    return src
  }

  private fun isSelectMode(): Boolean {
    return selectMode == 1 || selectMode == 2
  }

  /**
   * Result mode returns the list as a Serializable under "all_media". Otherwise it disables the
   * button, opens the editor and returns RESULT_OK with no data. The activity finishes in both
   * cases.
   */
  private fun finishPick(medias: List<Media>) {
    if (isResultMode) {
      val intent = Intent()
      val bundle = Bundle()
      bundle.putSerializable("all_media", medias as Serializable)
      intent.putExtras(bundle)
      activity.setResult(Activity.RESULT_OK, intent)
    } else {
      disableNextButton()
      EditorActivity.startWithMedia(activity, medias, maxCount)
      activity.setResult(Activity.RESULT_OK)
    }
    activity.finish()
  }

  private fun disableNextButton() {
    mBtnNextStep?.setText(R.string.pick_select_media_finish_tips)
    mBtnNextStep?.isEnabled = false
  }

  private var slideOutAnimation: Animation? = null
  private var slideInAnimation: Animation? = null
  /**
   * The animation is loaded once and cached, and it runs only when the view is not already
   * visible, so repeated list updates do not restart the slide-in.
   */
  private fun showView(view: View?) {
    Logger.error(TAG, "xxxx showView()")
    if (slideInAnimation == null) {
      slideInAnimation = AnimationUtils.loadAnimation(VideoEditorApplication.getInstance(), R.anim.slide_in_from_bottom)
    }
    if (view == null || view.visibility != View.VISIBLE) {
      view?.visibility = View.VISIBLE
      view?.clearAnimation()
      view?.startAnimation(slideInAnimation)
    }
  }

  /**
   * Mirrors showView: it animates out only when the view is currently visible.
   */
  private fun hideView(view: View?) {
    Logger.error(TAG, "xxxx hideView()")
    if (slideOutAnimation == null) {
      slideOutAnimation = AnimationUtils.loadAnimation(VideoEditorApplication.getInstance(), R.anim.slide_out_to_bottom)
    }
    if (view != null && view.visibility == View.VISIBLE) {
      view.visibility = View.GONE
      view.clearAnimation()
      view.startAnimation(slideOutAnimation)
    }
  }

  /**
   * Uses request code 101 and passes the mode fields, so the preview screen can apply the same
   * picking rules. Position and total fall back to 0 when the view model is absent.
   */
  private fun openPreview(media: Media) {
    val position = viewModel?.getMediaPosition(media) ?: 0
    val total = viewModel?.getPickedList()?.value?.size ?: 0
    PhotoPickPreviewActivity.launchForResult(activity, 101, media,
      position,
      total,
      pickMode, source, requiredCount,
      selectMode)
  }

  //并非删除全部，而是删除指定的
  private fun removeMedia(media: Media) {
    viewModel?.removeMediaByPath(media)
  }

  /**
   * "data_is_change" marks a toggled selection. In select mode an addition is ignored once all
   * requiredCount slots are full; otherwise it is force-added. Outside select mode, a nonzero tag
   * adds the media and a zero tag removes it by path. A single-pick result then adds the media and
   * completes the pick through reportImportStats.
   */
  private fun handleResult(data: Intent?) {

    val currentTag = data?.getIntExtra("data_current_tag", 0) ?: 0
    val isChange = data?.getBooleanExtra("data_is_change", false) ?: false
    val currentMedia: Media = data?.getSerializableExtra("data_current_media") as Media
    val isSinglePick = data?.getBooleanExtra("data_is_singlepick", false)

    val selectMode = isSelectMode()

    if (isChange) {

      if (selectMode) {
        val selectedList = viewModel?.getPickedList()?.value
        if (selectedList != null && requiredCount == selectedList.size) {
          return
        }

        viewModel?.forceAddMedia(currentMedia)
      } else {
        if (currentTag != 0) {
          viewModel?.addMedia(currentMedia)
        } else {
          viewModel?.removeMediaByPath(currentMedia)
        }
      }
    }

    if (isSinglePick!!) {
      viewModel?.addMedia(currentMedia)
      reportImportStats()
    }
  }

  /**
   * Uses the same "all_media" key as finishPick, but stores a String path list instead of a
   * Serializable media list, so callers read a different type depending on the mode.
   */
  private fun finishWithResult() {
    val medias = viewModel?.getPickedList()?.value ?: return
    val paths = java.util.ArrayList<String>()
    medias.forEach {
      paths.add(it.path)
    }

    val intent = Intent()
    val bundle = Bundle()
    bundle.putStringArrayList("all_media", paths)
    intent.putExtras(bundle)
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
  }


  private fun getDuration(): Long {
    return viewModel?.getTotalDuration() ?: 0L
  }

  /**
   * The item touch helper is built on a callback bound to this adapter, so drag and swipe gestures
   * on the strip reach adapterListener through the adapter.
   */
  private fun setupRecyclerView() {
    val smoothScrollLayoutManager = SmoothScrollLayoutManager(activity)
    smoothScrollLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
    mPickedRecycleview?.layoutManager = smoothScrollLayoutManager
    val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
    dividerItemDecoration.setDrawable(
        VideoEditorApplication.getInstance().getDrawable(R.drawable.divide_shape_5))
    mPickedRecycleview?.addItemDecoration(dividerItemDecoration)
    adapter = PhotoPickedAdapter(activity, 48)
    mPickedRecycleview?.adapter = adapter
    val simpleItemTouchHelperCallback =
        SimpleItemTouchHelperCallback(adapter)
    ItemTouchHelper(simpleItemTouchHelperCallback).attachToRecyclerView(mPickedRecycleview)
  }

  /**
   * Sets the smooth-scroll speed to 150 / densityDpi milliseconds per pixel, six times slower than
   * LinearSmoothScroller's default of 25 / densityDpi. At 480 dpi that is 0.3125 ms per pixel.
   */
  class SmoothScrollLayoutManager(context: Context) :
      LinearLayoutManager(context) {
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView, state: RecyclerView.State,
        position: Int
    ) {
      val smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(
          recyclerView.context
      ) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
          return 150f / displayMetrics.densityDpi
        }
      }
      smoothScroller.targetPosition = position
      startSmoothScroll(smoothScroller)
    }
  }

  companion object {

    private val TAG = "PhotoPickedPresenter"

  }
}
