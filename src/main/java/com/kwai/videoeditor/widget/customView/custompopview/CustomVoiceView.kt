/*
 * Runs a slide-up dubbing panel that hosts a CustomRecordView. show first requests RECORD_AUDIO
 * through the hosting BaseActivity and, only on grant, slides the panel in and makes it visible.
 * hide slides it out and sets it GONE. The overridden setVisibility turns every visibility change
 * into onPanelShown or onPanelHidden for the VoiceViewListener. The record view's callbacks enable
 * or disable the confirm and close buttons and pass start and stop on to the same listener.
 */
package com.kwai.videoeditor.widget.customView.custompopview

import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.BaseActivity
import com.kwai.videoeditor.widget.customView.customeditorview.CustomRecordView
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import unnamed.AppUtils
import unnamed.CustomViewListener
import unnamed.ViewClickFilter

class CustomVoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle), CustomViewListener {
    /**
     * Distance in px, equal to 120dp, that the panel travels in the 200ms show and hide
     * animations.
     */
    private val mSlideDistance = AppUtils.dpToPxAppContext(120F).toFloat()
    private var mVoiceViewListener: VoiceViewListener? = null
    /**
     * Allows one automatic re-request after a denial that is not permanent. It is never set back
     * to true, so later denials during this view's life get no retry.
     */
    private var mShouldPermissionAsk = true

    init {
        initViews()
    }

    /**
     * When the record view calls this, confirm and close are disabled and the listener is told
     * recording started.
     */
    override fun onRecordTimeout() {
        setImgClickable(false)
        mVoiceViewListener?.onRecordStarted()
    }

    override fun onRecordFinish() {
        setImgClickable(true)
        mVoiceViewListener?.onRecordStopped()
    }

    private fun initViews() {
        // Inflates with this view as parent, so the layout's children become this panel's children
        // and the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.pop_editor_voicerecord, this)
        findViewById<TextView>(R.id.pop_editor_filter_title_tv).setText(R.string.all_dub)
        bindListeners()
    }

    private fun bindListeners() {
        // Clicks on the panel background hide it, and ViewClickFilter drops rapid repeats.
        findViewById<RelativeLayout>(R.id.editor_voice_parent).setOnClickListener {
            if (ViewClickFilter.isFastDoubleClick(it)) return@setOnClickListener
            hide()
        }
        findViewById<CustomRecordView>(R.id.pop_editor_music_pyview).setCustomViewListener(this)
        // Confirm notifies before hiding, while close hides first and then cancels. So
        // onPanelHidden comes after onConfirm but before onCancel.
        findViewById<ImageView>(R.id.pop_editor_filtervaluseset_ok).setOnClickListener {
            mVoiceViewListener?.onConfirm()
            hide()
        }
        findViewById<ImageView>(R.id.pop_editor_filtervaluseset_close).setOnClickListener {
            hide()
            mVoiceViewListener?.onCancel()
        }
    }

    fun show() {
        if (isPanelVisible()) {
            return
        }
        requestRecordPermission()
    }

    /**
     * Acts only when the context is a BaseActivity. For any other context nothing happens and the
     * panel stays hidden.
     */
    private fun requestRecordPermission() {
        val context = context
        if (context is BaseActivity<*>) {
            context.requestPermissions(object : BaseActivity.PermissionListener {
                override fun onGranted() {
                    // Slides up from mSlideDistance below to its resting place. Setting VISIBLE
                    // afterwards triggers onPanelShown through the override.
                    val translateAnimation = TranslateAnimation(0f, 0f, mSlideDistance, 0f)
                    translateAnimation.duration = 200
                    startAnimation(translateAnimation)
                    visibility = View.VISIBLE
                }

                override fun onDenied(deniedPerms: MutableList<String>) {
                    // A permanent denial opens the system settings dialog instead of another
                    // request.
                    if (EasyPermissions.somePermissionPermanentlyDenied(context, deniedPerms)) {
                        AppSettingsDialog.Builder(context).setRationale(R.string.record_permission_never_ask)
                            .setTitle(R.string.necessary_permission_title).setThemeResId(R.style.permission_dialog).build().show()
                    } else if (mShouldPermissionAsk) {
                        // Ask a second time only once
                        mShouldPermissionAsk = false
                        requestRecordPermission()
                    }
                }
            }, context.getString(R.string.record_permission_tips), Manifest.permission.RECORD_AUDIO)
        }
    }

    fun hide() {
        if (!isPanelVisible()) {
            return
        }

        // Slides down by mSlideDistance. Visibility is set GONE right after the animation starts,
        // and onPanelHidden then fires from the override.
        val translateAnimation = TranslateAnimation(0f, 0f, 0f, mSlideDistance)
        translateAnimation.duration = 200
        startAnimation(translateAnimation)

        visibility = View.GONE
    }

    /**
     * Every call reports to the listener, including calls from the framework. INVISIBLE counts as
     * hidden as well as GONE.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            mVoiceViewListener?.onPanelShown()
        } else {
            mVoiceViewListener?.onPanelHidden()
        }
    }

    fun setOnVoiceListener(onVoiceViewListener: VoiceViewListener) {
        mVoiceViewListener = onVoiceViewListener
    }

    private fun setImgClickable(clickable: Boolean) {
        findViewById<ImageView>(R.id.pop_editor_filtervaluseset_ok).isEnabled = clickable
        findViewById<ImageView>(R.id.pop_editor_filtervaluseset_close).isEnabled = clickable
    }

    /**
     * Ends recording in the hosted record view.
     */
    fun resetRecordView() {
        findViewById<CustomRecordView>(R.id.pop_editor_music_pyview).finishRecord()
    }

    fun isPanelVisible(): Boolean {
        return visibility == VISIBLE
    }

    interface VoiceViewListener {
        fun onPanelHidden()

        fun onPanelShown()

        fun onConfirm()

        fun onCancel()

        fun onRecordStarted()

        fun onRecordStopped()
    }
}
