/*
 * Bottom popup that changes the playback speed of the presenter's focused track and toggles pitch
 * shift. initWindow builds the window and finds the seek bar, and setupWindow wires the buttons,
 * the checkbox and the seek-bar listener. setSpeed and setPitchShift reach the controls only after
 * those steps, because they go through nullable references. While the user drags, each touch-up
 * previews the chosen speed, replays the track from its start time and pauses at its end time.
 * Closing the popup commits the speed, unless it was cancelled after a drag, in which case the
 * value given to setSpeed is restored.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.customeditorview.CustomSeekBar

class SpeedPopupView @SuppressLint("WrongConstant") constructor(ctx: Context,
                                                                private val presenter: EditorPresenter) : BasePopup(ctx, true),
        SeekBarListener {

    private var speedSeekBar: CustomSeekBar? = null
    private var pitchShiftBox: CheckBox? = null

    /**
     * originalSpeed holds the focused asset's start time in the project, from readAssetSpeed, and
     * is the seek target after each drag. duration holds the asset's end time.
     */
    private var originalSpeed = 0.0
    private var duration = 0.0
    /**
     * Last pts at which preview playback was paused, so that repeated callbacks at the same end
     * position pause only once.
     */
    private var currentPts = 0.0

    //拖动一半的speed
    private var speed = 1.toDouble()
    /**
     * Value given to setSpeed. It is restored with a non-final changeSpeed call when the popup is
     * closed by cancel after a drag.
     */
    private var initialSpeed = 0.0
    private var trackId = 0L

    /**
     * Stores the focused track's id in trackId as a side effect, and every later changeSpeed call
     * uses that id. Returns the asset's start time in the project.
     */
    private fun readAssetSpeed(): Double {
        val videoAsset = presenter.focusTrack
        trackId = videoAsset.id

        val currentProject = presenter.editor.videoProject
        return currentProject.getAssetStartTime(trackId)
    }


    override fun initWindow() {
        super.initWindow()
        val builder = PopupWindowBuilderHost.PopupBuilder(context)
        // Full width, with a fixed height taken from dp_122. Outside touches are turned off for
        // this window.
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.dp_122))
        builder.setOutsideTouchable(false)
        builder.setContentView(R.layout.pop_editor_setspeed)
        popupWindow = builder.build()

        speedSeekBar = popupWindow.contentView.findViewById(R.id.pop_editor_speedset_ruleview)
        val tv_title = popupWindow.contentView.findViewById<TextView>(R.id.pop_editor_filter_title_tv)
        tv_title.setText(com.yxcorp.gifmaker.R.string.editor_changespeed)

    }

    override fun setupWindow() {
        super.setupWindow()
        val btn_cancel = popupWindow.contentView.findViewById<ImageView>(R.id.pop_editor_filtervaluseset_close)
        val btn_submit = popupWindow.contentView.findViewById<ImageView>(R.id.pop_editor_filtervaluseset_ok)
        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        btn_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing dismissOnOutside before dismissing marks the close as a cancel. The
                // submit button leaves the flag unchanged.
                dismissOnOutside = false
                dismiss()
            }
        })
        pitchShiftBox = popupWindow.contentView.findViewById(R.id.btn_pitch_shift)
        // CompoundButton calls this for user taps and for setPitchShift calls that change the
        // state. Both cases set the presenter's muted state and report the status as 1 or 0.
        pitchShiftBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                presenter.setMuted(isChecked)
                HashMap<String, String>().apply {
                    put("status", if (isChecked) "1" else "0")
                    KanasReporter.reportEventWithParams("edit_video_speed_modifytone", this)
                }
            }
        })

        speedSeekBar?.setSeekBarListener(this)

    }

    /**
     * initialSpeed is captured here, so calling setSpeed again moves the value that a cancel
     * restores.
     */
    fun setSpeed(speed: Double) {
        this.speed = speed
        speedSeekBar?.setDefaultSpeed(speed)
        initialSpeed = speed
    }

    fun setPitchShift(shift: Boolean) {
        pitchShiftBox?.setChecked(shift)
    }

    override fun showAtLocation(mBaseView: View) {
        super.showAtLocation(mBaseView)
        popupWindow.setAnimationStyle(R.style.PopupAnimation)
        popupWindow.showAtLocation(mBaseView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        val videoAsset = presenter.focusTrack
        // Each show refreshes trackId for whichever track is focused at that moment.
        originalSpeed = readAssetSpeed()

        // 获取当前视频最长的时长
        duration = presenter.getEditor().videoProject.getAssetEndTime(videoAsset.getId())
    }


    override fun dismiss() {
        super.dismiss()
        if (popupWindow != null) {
            popupWindow.dismiss()
        }
    }

    /**
     * Same effect as the cancel button: the popup closes with dismissOnOutside cleared.
     */
    fun cancelEdit() {
        dismissOnOutside = false
        dismiss()
    }

    val isShowing: Boolean
        get() = popupWindow.isShowing

    /**
     * Runs on a dismissal only while dismissOnOutside is set (submit or an outside touch), not
     * after cancel, which clears it. Applies the current speed with the flag set to true.
     */
    override fun onDismissed() {
        super.onDismissed()
        presenter.changeSpeed(true, speed, trackId)
    }

    override fun onSpeedChange(speed: Float) {
        this.speed = speed.toDouble()
    }


    override fun onTouchDown() {
        presenter.pausePlayback()
        // The dismiss listener is installed on the first drag, so a cancel with no drag reverts
        // nothing. Every dismissal it handles pauses playback and detaches the pts listener added
        // in onTouchUp.
        dismissListener = object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                if (!dismissOnOutside) {
                    presenter.changeSpeed(false, initialSpeed, trackId)
                }
                presenter.pausePlayback()
                presenter.setOnSetCurrentPtsListener(null)
            }
        }
    }

    override fun onTouchUp() {
        // Previews the drag result: the speed is applied as non-final, playback rewinds to the
        // asset's start time and then plays.
        presenter.changeSpeed(false, speed, trackId)
        presenter.seekTo(originalSpeed)
        presenter.startPlayback()
        presenter.setOnSetCurrentPtsListener(object : BaseEditorPresenter.OnSetCurrentPtsListener {
            override fun onSetCurrentPts(currentPtsUs: Double, stackId: Long) {
                // The listener removes itself on the first callback that arrives after the popup
                // has closed.
                if (!popupWindow.isShowing) {
                    presenter.setOnSetCurrentPtsListener(null)
                }
                // Pauses once playback reaches the asset's end time. With an end of 5.0 and a pts
                // of 5.2, playback pauses and 5.2 is stored, so a repeated callback at 5.2 does
                // not pause again.
                if (currentPtsUs >= duration && currentPtsUs != currentPts) {
                    presenter.pausePlayback()
                    currentPts = currentPtsUs
                }
            }
        })

    }


}
