/*
 * Shows the video tracks passed in its arguments as a horizontal list whose items can be dragged,
 * and reports the result to a host. newInstance packs the current track id and the track list into
 * the arguments. onViewCreated wires the close and confirm buttons, then builds the list and
 * scrolls it to the track whose id matches the current one. The adapter passes reordered lists
 * through the listener into selectedTracks, and confirm hands that list to the host. Every
 * dismissal notifies the host, if there is one, and reports an event with selectState and the
 * track count.
 */
package com.kwai.videoeditor.ui.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.BaseDialogFragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.VideoTrackInfo
import com.kwai.videoeditor.ui.adapter.EditorVideoSortAdapter
import com.kwai.videoeditor.ui.adapter.SimpleItemTouchHelperCallback

import unnamed.DialogWindowHelper
import unnamed.EditExportReporter
import unnamed.KanasReporter
import unnamed.TrackInfoCallback

/**
 * 视频排序弹窗：拖动调整视频轨道顺序
 */
class EditorVideoSortFragment : BaseDialogFragment(){

  /**
   * Filled in setupRecyclerView. onDismiss reads its size, so setup must have run before the
   * dialog is dismissed.
   */
  private lateinit var videoTrackAssets : ArrayList<VideoTrackInfo>

  /**
   * Falls back to 0 when there are no arguments or no value is stored under this key.
   */
  private val currTrackId: Long by lazy {
    arguments?.getLong(CURRENT_TRACK_ID)?:0L
  }

  /**
   * Uses the parent fragment as host if it implements the interface, otherwise the activity. When
   * neither implements it, this is null and every host callback is skipped.
   */
  private val dialogInterface : EditVideoSortDialogInterface? by lazy {
    if (parentFragment is EditVideoSortDialogInterface) {
      parentFragment as EditVideoSortDialogInterface
    } else {
      activity as? EditVideoSortDialogInterface
    }
  }

  private var recyclerView: RecyclerView? = null

  private lateinit var adapter: EditorVideoSortAdapter

  /**
   * Set to "YES" only by the close button. Confirming or any other dismissal leaves "NO", which
   * onDismiss sends as the "select" parameter.
   */
  private var selectState = "NO"

  /**
   * Stays null until the adapter calls updateTrackList. While it is null, confirm dismisses
   * without passing any order to the host.
   */
  private var selectedTracks:  ArrayList<VideoTrackInfo>? = null

  companion object {
    private const val CURRENT_TRACK_ID = "current_track_id"
    private const val VIDEO_ASSETS = "video_tracks"
    fun newInstance(currTrackId: Long, assets:  ArrayList<VideoTrackInfo>): EditorVideoSortFragment {
      val fragment = EditorVideoSortFragment()
      val bundle = Bundle()
      bundle.putLong(CURRENT_TRACK_ID, currTrackId)
      // Stored as a Serializable, so setupRecyclerView reads it back with getSerializable under
      // the same key.
      bundle.putSerializable(VIDEO_ASSETS, assets)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val view = inflater.inflate(R.layout.fragment_dialog_video_sort, container)
    recyclerView = view.findViewById(R.id.video_sort_recycler)
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<TextView>(R.id.pop_editor_filter_title_tv).text = getString(R.string.video_editor_sort)
    requireView().findViewById<ImageView>(R.id.pop_editor_filtervaluseset_close).setOnClickListener {
      selectState = "YES"
      dismissAllowingStateLoss()
    }
    // Requests the dismissal first, then delivers selectedTracks only if the adapter has reported
    // a list. The host also gets onSortDismissed from onDismiss.
    requireView().findViewById<ImageView>(R.id.pop_editor_filtervaluseset_ok).setOnClickListener {
      dismissAllowingStateLoss()
      if(selectedTracks != null){
        dialogInterface?.onAssetsSorted(selectedTracks!!)
      }
    }
    setupRecyclerView()
  }

  override fun onStart() {
    super.onStart()
    setupDialogWindow()
  }

  private fun setupDialogWindow() {
    DialogWindowHelper.setStyle(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
    DialogWindowHelper.setLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    DialogWindowHelper.setGravity(this, Gravity.BOTTOM)
    DialogWindowHelper.setBackground(this, ColorDrawable(android.graphics.Color.TRANSPARENT))
    val window = dialog.window
    val wlp = window.attributes
    // A dim amount of zero keeps the content behind the dialog from being darkened.
    wlp.dimAmount = 0f
    dialog.window.attributes = wlp
  }

  override fun onDismiss(dialog: DialogInterface) {
    dialogInterface?.onSortDismissed()
    // Example: three tracks dismissed with the close button report select=YES and size=3.
    KanasReporter.reportEventWithParams("video_sort_complete_click", EditExportReporter.createParams(
      Pair("select", selectState),
      Pair("size", videoTrackAssets.size.toString())))
    super.onDismiss(dialog)
  }

  private fun setupRecyclerView(){
    // The adapter, the position search below and the dismissal report all work on this same list.
    videoTrackAssets = arguments?.getSerializable(VIDEO_ASSETS) as  ArrayList<VideoTrackInfo>
    val layoutManager = LinearLayoutManager(activity)
    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
    recyclerView?.layoutManager = layoutManager
    val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
    dividerItemDecoration.setDrawable(VideoEditorApplication.getContext().getDrawable(R.drawable.divide_shape_10))
    recyclerView?.addItemDecoration(dividerItemDecoration)
    adapter = EditorVideoSortAdapter(VideoEditorApplication.getContext(), listener, currTrackId)
    adapter.addData(videoTrackAssets)
    recyclerView?.adapter = adapter
    // The callback is given the adapter so that drag gestures act on its items.
    val callback : ItemTouchHelper.Callback = SimpleItemTouchHelperCallback(adapter)
    val itemTouchHelper = ItemTouchHelper(callback)
    itemTouchHelper.attachToRecyclerView(recyclerView)
    // Example: ids [5, 8, 9] with currTrackId 8 give position 1. With no match the position stays
    // 0, and with duplicate ids the last match wins.
    var currentPosition = 0
    videoTrackAssets.forEachIndexed { index, videoTrackInfo ->
      if(videoTrackInfo.id == currTrackId){
        currentPosition = index
      }
    }
    recyclerView?.smoothScrollToPosition(currentPosition)
  }

  /**
   * Links the adapter to the fragment. Reordered lists are kept for the confirm button, and
   * thumbnail taps are forwarded to the host's onAssetClick.
   */
  private val listener: TrackInfoCallback = object : TrackInfoCallback {
    override fun updateTrackList( assets:  ArrayList<VideoTrackInfo>) {
      selectedTracks = assets
    }

    override fun showTrackThumbnail(asset: VideoTrackInfo, itemView : ImageView) { dialogInterface?.onAssetClick(asset, itemView) }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Contract the host must implement, either the parent fragment or the activity, as resolved in
   * dialogInterface.
   */
  interface EditVideoSortDialogInterface{
    fun onAssetClick(asset: VideoTrackInfo, itemView : ImageView)
    fun onAssetsSorted( assets: ArrayList<VideoTrackInfo>)
    fun onSortDismissed()
  }
}
