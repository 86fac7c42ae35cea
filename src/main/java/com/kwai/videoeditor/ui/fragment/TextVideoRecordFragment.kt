/*
 * Hosts a voice-recording screen that shows recorded audio as a horizontal strip of amplitude
 * bars, which the user scrolls under a fixed center point. TextVideoRecorder records and plays
 * audio and reports back through its Listener callbacks with new amplitude data and the list of
 * Records, which the fragment stores in the adapter and in records. The scroll listener turns the
 * summed horizontal offset into centerPosition and uses it to pick currentRecord and
 * isAfterLastRecord. refreshRecordState then redraws buttons, tips and the pulse animation from
 * the recorder status and these fields. Done hands the records to a child TextRecognizeFragment,
 * closing with data asks for confirmation first, and views are looked up through a cache that is
 * cleared in onDestroyView.
 */
package com.kwai.videoeditor.ui.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.kwai.videoeditor.R
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.mvpPresenter.textvideo.TextVideoRecorder
import com.tencent.bugly.crashreport.CrashReport
import unnamed.AppUtils
import unnamed.EditExportReporter
import unnamed.Interceptable
import unnamed.KanasReporter
import unnamed.Logger
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class TextVideoRecordFragment : Fragment(),
  ConfirmDialogFragment.ConfirmDialogInterface, TextVideoRecorder.Listener,
  TextRecognizeFragment.Callback, Interceptable {

  companion object {
    fun newInstance(): TextVideoRecordFragment {
      return TextVideoRecordFragment()
    }

    /**
     * Kept in the companion so the inner adapter and every instance read the same value; true when
     * the center lies past the end of the last record, meaning new recording will append.
     */
    var isAfterLastRecord = false
    /**
     * The record under the center, or the last record when the center is past all of them; it is
     * reset in initRecorderAndAnimator, so a new view does not reuse a stale selection.
     */
    var currentRecord = TextVideoRecorder.Record(0L, 0L, "")

    /**
     * Pixel width that one amplitude bar takes in the scroll math: the offset divided by this
     * gives a bar index. For example, 4 dp at 3x density is 12 px.
     */
    val itemSpacing = AppUtils.dpToPxAppContext(4f)

  }

  private lateinit var recorder: TextVideoRecorder
  private lateinit var adapter: RecyclerViewAdapter
  private lateinit var recordAnimator: AnimatorSet

  private val logTag = "TextVideoRecordFragment"
  /**
   * Summed from scroll deltas rather than read from the RecyclerView, so every jump must reset it
   * (see scrollToPositionWithOffset).
   */
  private var scrollOffset = 0L
  /**
   * Index of the bar under the center line; it drives the duration text, record selection and the
   * playback start point.
   */
  private var centerPosition = 0

  /**
   * Playback tick subscription; it is disposed when playback stops, when the recorder goes idle,
   * or when the view is destroyed.
   */
  private var timerDisposable: Disposable? = null

  private var records: ArrayList<TextVideoRecorder.Record> = arrayListOf()

  private val dialogTag = "dialog_tag_record"

  private var viewCache: HashMap<Int, View?>? = null

  private val scrollListener = object : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      super.onScrolled(recyclerView, dx, dy)

      scrollOffset += dx
      // Integer division floors the offset, e.g. scrollOffset 130 with itemSpacing 12 gives
      // centerPosition 10.
      centerPosition = (scrollOffset / itemSpacing).toInt()

      updateDurationText()

      // Ends on the record under the center, or on the last record when none contains it
      for (record in records) {
        currentRecord = record
        if (centerPosition in record.startIndex..record.endIndex) {
          // While recording, the redraw is skipped so the highlight does not change mid-recording.
          recyclerView?.post {
            if (recorder.status != TextVideoRecorder.Status.RECORDING) {
              adapter.notifyDataSetChanged()
            }
          }
          break
        }
      }


      // If records is empty, currentRecord keeps its start and end of 0, so any center past bar 0
      // counts as after the last record.
      isAfterLastRecord = currentRecord.endIndex < centerPosition

      if (isAfterLastRecord) {
        recyclerView?.post { adapter.notifyDataSetChanged() }
      }
      refreshRecordState()
      Logger.info(logTag, "center $centerPosition, end ${currentRecord.endIndex} dx $dx")
    }
  }

  /**
   * Length in ms of one half-cycle of the record pulse, which reverses back and forth forever.
   */
  private val animationDuration = 700L


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_text_video_record, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // setupListeners only defers adapter and recorder use into click handlers, but
    // refreshRecordState reads both, so it must come after initRecorderAndAnimator.
    setupListeners()
    initRecorderAndAnimator()
    refreshRecordState()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    recorder.cancelRecording()
    timerDisposable?.dispose()
    recordAnimator.cancel()
    // The cache holds references to views of the destroyed hierarchy, so it is emptied; the next
    // lookup resolves against the new view.
    clearFindViewByIdCache()
  }

  /**
   * Undoes the done handler: shows the recording controls again and removes every
   * TextRecognizeFragment child.
   */
  override fun onRecognizeClosed() {
    findViewById(R.id.container_record)!!.visibility = View.VISIBLE

    for (fragment in childFragmentManager.fragments) {
      if (fragment is TextRecognizeFragment) {
        childFragmentManager.beginTransaction()
          .remove(fragment)
          .commitAllowingStateLoss()
      }
    }
  }

  private fun initRecorderAndAnimator() {
    adapter = RecyclerViewAdapter(arrayListOf())
    val recyclerView = findViewById(R.id.recyclerView) as RecyclerView
    recyclerView.adapter = adapter

    recorder = TextVideoRecorder(this)
    currentRecord = TextVideoRecorder.Record(0L, 0L, "")


    // Scales the pulse view from 0.8 to 1 horizontally and from 0.6 to 1 vertically, in a linear
    // loop.
    val animatorX = ObjectAnimator.ofFloat(findViewById(R.id.record_animation), "scaleX", 0.8f, 1.0f)
    val animatorY = ObjectAnimator.ofFloat(findViewById(R.id.record_animation), "scaleY", 0.6f, 1.0f)
    animatorX.repeatCount = ValueAnimator.INFINITE
    animatorY.repeatCount = ValueAnimator.INFINITE
    animatorX.repeatMode = ValueAnimator.REVERSE
    animatorY.repeatMode = ValueAnimator.REVERSE

    recordAnimator = AnimatorSet()
    recordAnimator.interpolator = LinearInterpolator()
    recordAnimator.duration = animationDuration
    recordAnimator.play(animatorX)
    recordAnimator.play(animatorY)
    // Started and then paused at once so the set sits in a paused state; refreshRecordState
    // resumes it only when isPaused is true.
    recordAnimator.start()
    recordAnimator.pause()
  }

  override fun onRecordingStopped(
    amplitudeData: ArrayList<Int>,
    records: ArrayList<TextVideoRecorder.Record>
  ) {
    // Replaces the bar data and record list wholesale; the post then scrolls to position size, one
    // past the last bar, so the end of the strip comes under the center.
    adapter.itemHeights = amplitudeData
    this.records = records

    findViewById(R.id.recyclerView)?.post {
      adapter.notifyDataSetChanged()
      (findViewById(R.id.recyclerView) as RecyclerView?)?.smoothScrollToPosition(adapter.itemHeights.size)
    }

  }

  override fun onRecordDeleted(
    amplitudeData: ArrayList<Int>,
    records: ArrayList<TextVideoRecorder.Record>
  ) {
    adapter.itemHeights = amplitudeData
    this.records = records
    adapter.notifyDataSetChanged()

    // currentRecord still points at the deleted record, so this moves to the bar before its start,
    // clamped at 0: startIndex 20 goes to 19, startIndex 0 goes to 0.
    scrollToPositionWithOffset(Math.max(currentRecord.startIndex.toInt() - 1, 0))
  }

  override fun onMaxDurationReached() {
    // Posted to the record button's queue so the toast and view changes run on the UI thread; it
    // is also called directly from the start button.
    findViewById(R.id.record_start)!!.post {
      Toast.makeText(context, getString(R.string.record_time_limit), Toast.LENGTH_LONG).show()
      refreshRecordState()
      findViewById(R.id.record_start_bg)!!.visibility = View.VISIBLE

    }
  }

  private fun setupListeners() {
    findViewById(R.id.iv_record_close)!!.setOnClickListener {
      // With nothing recorded the fragment removes itself at once; otherwise configureWebView
      // shows the exit confirmation dialog.
      if (adapter.itemHeights.isEmpty()) {
        activity!!.supportFragmentManager.beginTransaction()
          .remove(this)
          .commitAllowingStateLoss()

      } else {
        configureWebView()

        KanasReporter.reportEvent("ttv_record_close")
      }
    }

    findViewById(R.id.record_delete)!!.setOnClickListener {
      recorder.deleteRecord(currentRecord)

      KanasReporter.reportEvent("ttv_record_delete")
    }

    findViewById(R.id.record_done)!!.setOnClickListener {
      // Converts every record to a FileParam and sums their durations for the report, then opens
      // the recognize fragment in R.id.container while the recording controls are hidden.
      val fileParams = ArrayList<TextRecognizeFragment.FileParam>()
      var duration = 0.0
      for (record in records) {
        val fileParam = TextVideoRecorder.Record.toFileParam(record)
        fileParams.add(fileParam)
        duration += fileParam.duration
      }
      findViewById(R.id.container_record)!!.visibility = View.GONE
      childFragmentManager.beginTransaction()
        .add(R.id.container, TextRecognizeFragment.newInstance(fileParams, true, "record"))
        .commitAllowingStateLoss()

      KanasReporter.reportEventWithParams("ttv_record_import", EditExportReporter.createParams(Pair("record_count", records.size.toString()),
        Pair("duration", duration.toString())))
    }

    findViewById(R.id.record_play)!!.setOnClickListener {
      // Toggles playback: starting plays from the center bar, and stopping also halts the tick
      // timer and any ongoing smooth scroll.
      if (recorder.status == TextVideoRecorder.Status.IDLE) {
        playFromCurrentRecord()
      } else if (recorder.status == TextVideoRecorder.Status.PLAYING) {
        timerDisposable?.dispose()
        recorder.stopPlayback()
        (findViewById(R.id.recyclerView) as RecyclerView).stopScroll()
        refreshRecordState()
      }

      refreshPlayIcon()
    }

    // Half the screen width of padding on both sides lets the first and last bars scroll up to the
    // center line.
    val padding = AppUtils.getScreenWidth(context) / 2

    findViewById(R.id.recyclerView)!!.setPadding(padding, 0, padding, 0)

    // The custom manager makes smoothScrollToPosition move at the per-bar speed set in
    // MyLinearSmoothScroller.
    val layoutManager = SmoothScrollLayoutManager(context!!)
    layoutManager.orientation = LinearLayoutManager.HORIZONTAL

    (findViewById(R.id.recyclerView) as RecyclerView).layoutManager = layoutManager

    findViewById(R.id.record_start)!!.setOnClickListener {
      // Total recorded time is bar count times intervalMs; once it reaches maxDurationMs, tapping
      // start only shows the limit message.
      if (adapter.itemHeights.size * TextVideoRecorder.intervalMs >= TextVideoRecorder.maxDurationMs) {
        onMaxDurationReached()

      } else {
        if (recorder.status == TextVideoRecorder.Status.IDLE) {
          // When idle and the center sits inside existing audio, the first tap only scrolls to the
          // end; recording starts on a tap made once the center is past the last record, so new
          // audio is always appended.
          if (!isAfterLastRecord && !adapter.itemHeights.isEmpty()) {
            scrollToPositionWithOffset(adapter.itemHeights.size - 1)

          } else {
            recorder.startRecording()

            if (adapter.itemHeights.isEmpty()) {
              KanasReporter.reportEvent("ttv_record_start")

            } else {
              KanasReporter.reportEvent("ttv_record_continue")
            }
          }

        } else if (recorder.status == TextVideoRecorder.Status.RECORDING) {
          recorder.stopRecording()
        }
      }
    }

    (findViewById(R.id.recyclerView) as RecyclerView).addOnScrollListener(scrollListener)
    (findViewById(R.id.recyclerView) as RecyclerView).setOnTouchListener { _, _ ->
      if (!isAfterLastRecord && !adapter.itemHeights.isEmpty()) {
        // Touching the strip while playing or recording acts like tapping the matching button,
        // which stops it.
        findViewById(R.id.record_play)!!.visibility = View.VISIBLE
        findViewById(R.id.record_start_bg)!!.visibility = View.VISIBLE
      }

      if (recorder.status == TextVideoRecorder.Status.PLAYING) {
        findViewById(R.id.record_play)!!.performClick()

      } else if (recorder.status == TextVideoRecorder.Status.RECORDING) {
        findViewById(R.id.record_start)!!.performClick()
      }

      // Returns false so the RecyclerView still receives the touch and scrolls normally.
      return@setOnTouchListener false
    }


  }

  /**
   * Jumps the list to bar i and then rebuilds scrollOffset by hand. Because scrollOffset is a
   * running sum, it is zeroed and the listener is fed dx = (i + 1) * itemSpacing, e.g. i 4 with
   * spacing 12 gives dx 60 and centerPosition 5.
   */
  private fun scrollToPositionWithOffset(i: Int) {
    ((findViewById(R.id.recyclerView) as RecyclerView).layoutManager as LinearLayoutManager)
      .scrollToPositionWithOffset(i, -itemSpacing)
    scrollOffset = 0L
    scrollListener.onScrolled(
      findViewById(R.id.recyclerView) as RecyclerView,
      (i + 1) * itemSpacing, 0
    )
  }


  /**
   * Converts the center bar into elapsed time: with intervalMs 100, centerPosition 1250 is 125000
   * ms, which is 125 s and shows as 02:05.
   */
  private fun updateDurationText() {
    val intervalMs = TextVideoRecorder.intervalMs * centerPosition
    val seconds = intervalMs.div(1000)
    val durationText =
      "${String.format("%02d", seconds.div(60))}:${String.format("%02d", seconds.rem(60))}"
    (findViewById(R.id.tv_record_duration) as TextView).text = durationText

  }

  /**
   * Later blocks override earlier ones: with no bars, the start icon and hidden views set here win
   * over whatever the first branch chose.
   */
  private fun refreshRecordState() {
    if (recorder.status == TextVideoRecorder.Status.RECORDING) {
      findViewById(R.id.record_play)!!.visibility = View.GONE
      (findViewById(R.id.record_start) as ImageView).setImageResource(R.drawable.icon_record_stop)
      findViewById(R.id.tv_record_continue)!!.visibility = View.GONE

    } else {
      if (isAfterLastRecord || adapter.itemHeights.isEmpty()) {
        refreshPlayIcon()
        findViewById(R.id.record_play)!!.visibility = View.GONE
        findViewById(R.id.tv_record_continue)!!.visibility = View.VISIBLE
        (findViewById(R.id.record_start) as ImageView).setImageDrawable(null)
        findViewById(R.id.record_start_bg)!!.visibility = View.GONE
      } else {
        (findViewById(R.id.record_start) as ImageView).setImageDrawable(null)
        findViewById(R.id.tv_record_continue)!!.visibility = View.VISIBLE
      }
    }

    if (adapter.itemHeights.isEmpty()) {
      (findViewById(R.id.record_start) as ImageView).setImageResource(R.drawable.record_btn_record)
      findViewById(R.id.tv_record_continue)!!.visibility = View.GONE
      findViewById(R.id.record_start_bg)!!.visibility = View.GONE
    }


    // Delete and done are shown only when idle with at least one bar.
    if (recorder.status == TextVideoRecorder.Status.IDLE && !adapter.itemHeights.isEmpty()) {
      findViewById(R.id.record_delete)!!.visibility = View.VISIBLE
      findViewById(R.id.record_done)!!.visibility = View.VISIBLE
    } else {
      findViewById(R.id.record_delete)!!.visibility = View.GONE
      findViewById(R.id.record_done)!!.visibility = View.GONE
    }

    if (recorder.status == TextVideoRecorder.Status.PLAYING) {
      (findViewById(R.id.record_tips) as TextView).text = getString(R.string.record_playing)
    } else if (recorder.status == TextVideoRecorder.Status.RECORDING) {
      (findViewById(R.id.record_tips) as TextView).text = getString(R.string.record_recording)
    } else {
      if (adapter.itemHeights.isEmpty()) {
        (findViewById(R.id.record_tips) as TextView).text = getString(R.string.record_tips)
      } else {
        (findViewById(R.id.record_tips) as TextView).text = getString(R.string.record_complete)
      }
    }

    // Resumes the pulse on entering recording and pauses it otherwise; the isPaused and isStarted
    // checks avoid restarting or re-pausing it on every refresh.
    if (recorder.status == TextVideoRecorder.Status.RECORDING) {
      if (recordAnimator.isPaused) {
        findViewById(R.id.record_animation)!!.visibility = View.VISIBLE
        recordAnimator.start()
      }

    } else if (recorder.status != TextVideoRecorder.Status.RECORDING) {
      if (recordAnimator.isStarted) {
        findViewById(R.id.record_animation)!!.visibility = View.GONE
        recordAnimator.pause()
      }
    }
  }

  private fun refreshPlayIcon() {
    if (recorder.status == TextVideoRecorder.Status.PLAYING) {
      (findViewById(R.id.record_play) as ImageView).setImageResource(R.drawable.icon_record_pause)
    } else {
      (findViewById(R.id.record_play) as ImageView).setImageResource(R.drawable.icon_record_play)
    }
  }

  private fun playFromCurrentRecord() {
    // Playback starts at the center's distance into the current record, e.g. center 15 in a record
    // starting at 10 with intervalMs 100 gives 500 ms.
    val startTime = (centerPosition - currentRecord.startIndex) * TextVideoRecorder.intervalMs

    recorder.playRecord(records.indexOf(currentRecord), startTime.toDouble())

    val tickView = findViewById(R.id.recyclerView)
    // Ticks once per interval off the UI thread; each tick posts a step that smooth-scrolls toward
    // the end and stops the timer once the recorder is idle again.
    timerDisposable =
      Observable.interval(TextVideoRecorder.intervalMs, TimeUnit.MILLISECONDS)
        .subscribe({
          tickView?.post {
            // Ticks already queued when the timer is disposed are skipped by this check.
            timerDisposable?.takeIf { !it.isDisposed }?.let {
              (findViewById(R.id.recyclerView) as RecyclerView?)?.smoothScrollToPosition(adapter.itemHeights.size)
              if (recorder.status == TextVideoRecorder.Status.IDLE) {
                timerDisposable?.dispose()
                refreshRecordState()
              }
            }
          }
        }, PrintErrorConsumer)
  }

    /**
     * Shows the exit dialog tagged dialogTag in the child fragment manager; its buttons come back
     * through onPositiveClick and onNegativeClick.
     */
    override fun configureWebView(): Boolean {
      ConfirmDialogFragment.newInstance(dialogTag, getString(R.string.record_exit_title),
          getString(R.string.record_continue), getString(R.string.all_exit))
          .show(childFragmentManager, dialogTag)

    return true
  }

  override fun onPositiveClick(dialogFragment: ConfirmDialogFragment) {
    // Continuing only reports the choice; the dialog closes and recording state is left as it is.
    KanasReporter.reportEventWithParams("ttv_record_close_choose", EditExportReporter.createParams(Pair("choose", "continue")))
  }

  override fun onNegativeClick(dialogFragment: ConfirmDialogFragment) {
    // Exiting removes this fragment from the activity, allowing state loss.
    activity!!.supportFragmentManager.beginTransaction()
      .remove(this)
      .commitAllowingStateLoss()
    KanasReporter.reportEventWithParams("ttv_record_close_choose", EditExportReporter.createParams(Pair("choose", "exit")))
  }

  override fun onDismissed(dialogFragment: ConfirmDialogFragment, resultCode: Int) {

  }


  inner class SmoothScrollLayoutManager(private val context: Context) : LinearLayoutManager(context) {

    /**
     * Ignores the passed recyclerView and state and always uses the fixed-speed scroller below.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
      val smoothScroller = MyLinearSmoothScroller(context)
      smoothScroller.targetPosition = position
      startSmoothScroll(smoothScroller)
    }

  }

  inner class MyLinearSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    /**
     * Milliseconds per pixel, set so one bar takes just under one interval: intervalMs 100 with
     * spacing 12 gives about 7.7 ms per px, about 92 ms per bar.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float =
      TextVideoRecorder.intervalMs.toFloat() / (itemSpacing + 1)

  }

  /**
   * itemHeights holds one amplitude per bar and is replaced by the recorder callbacks; its size is
   * also the recorded length in intervals.
   */
  inner class RecyclerViewAdapter(var itemHeights: ArrayList<Int>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      bindItem(holder as ViewHolder, position)
    }

    fun createItemViewHolder(root: ViewGroup, viewType: Int): ViewHolder {
      val itemView = LayoutInflater.from(root.context)
        .inflate(R.layout.item_text_video_record_line, root, false)
      return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = itemHeights.size



    fun bindItem(holder: ViewHolder, position: Int) {


      if (itemHeights[position] == null) {
        CrashReport.postCatchedException(
          Exception(
            "TextVideoRecordFragment adapter data[position] is ${itemHeights[position]}, poistion $position data size ${itemHeights.size}"
          )
        )
        return
      } else if (position >= itemHeights.size || position < 0) {
        CrashReport.postCatchedException(Exception("TextVideoRecordFragment position out of index"))
      }

      // Each bar's height is its amplitude value in pixels.
      holder.itemLine.layoutParams.apply{
        height = itemHeights[position]
      }

      // Bars of the selected record get color_ff5848 and all others color_777777; nothing is
      // highlighted once the center is past the last record.
      if (position in currentRecord.startIndex..currentRecord.endIndex && !isAfterLastRecord) {
        holder.itemLine.setBackgroundResource(R.color.color_ff5848)
      } else {
        holder.itemLine.setBackgroundResource(R.color.color_777777)
      }


    }

  }


  /**
   * Returns null before the view exists or after it is destroyed; otherwise each id is found once
   * in the fragment's root view and kept in the cache.
   */
  fun findViewById(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var foundView = viewCache!![id]
    if (foundView == null) {
      val rootView = view ?: return null
      foundView = rootView.findViewById(id)
      viewCache!![id] = foundView
    }
    return foundView
  }

  fun clearFindViewByIdCache() {
    viewCache?.clear()
  }

  /**
   * Holds the single bar view whose height and color bindItem sets.
   */
  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val itemLine: View = itemView.findViewById(R.id.item_line)
  }
}
