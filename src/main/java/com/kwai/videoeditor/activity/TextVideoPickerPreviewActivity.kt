/*
 * Extends the photo pick preview so that proceeding with chosen media first runs text recognition
 * in a TextRecognizeFragment. Playback is paused and the controls are hidden while that fragment
 * shows, and onComplete removes it and restores both.
 */
package com.kwai.videoeditor.activity

import android.util.Pair
import android.view.View
import com.kwai.videoeditor.R
import com.kwai.videoeditor.ui.fragment.TextRecognizeFragment
import unnamed.EditExportReporter
import unnamed.KanasReporter

class TextVideoPickerPreviewActivity : PhotoPickPreviewActivity(), TextRecognizeFragment.Listener {

    /**
     * Returns true only when no media is selected. Otherwise it opens recognition and returns
     * false to hold the base flow.
     */
    override fun canProceed(): Boolean {
        if (media == null) {
            return true
        }
        addTextRecognizeFragment()

        return false
    }

    private fun addTextRecognizeFragment() {
        val list = java.util.ArrayList<TextRecognizeFragment.FileParam>()
        // Passes the media as one file, with its duration divided by 1000.0 (5000 becomes 5.0) and
        // 0.0 as the last value.
        list.add(TextRecognizeFragment.FileParam(media.path, media.duration / 1000.0, 0.0))

        supportFragmentManager.beginTransaction()
                .add(R.id.container,
                        TextRecognizeFragment.newInstance(list, false, "video"))
                .commitAllowingStateLoss()
        KanasReporter.reportEventWithParams("ttv_video_import", EditExportReporter.createParams(
                Pair("item", "video")))
        videoPlayer.setEventListener(null)
        videoPlayer.pause()
        mPreviewView.onPause()

        mPlayTime.visibility = View.GONE
        nextStep.visibility = View.GONE
        mBtnBack.visibility = View.GONE
    }

    override fun onComplete() {
        // Removes every TextRecognizeFragment present, not only the most recent one.
        supportFragmentManager.fragments.forEach {
            if (it is TextRecognizeFragment) {
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
        videoPlayer.setEventListener(this)
        videoPlayer.play()
        mPreviewView.onResume()

        mPlayTime.visibility = View.VISIBLE
        nextStep.visibility = View.VISIBLE
        mBtnBack.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // A GONE nextStep means recognition is on screen, so playback and the preview are paused
        // again after the base resume.
        if (nextStep.visibility == View.GONE) {
            videoPlayer.setEventListener(null)
            videoPlayer.pause()
            mPreviewView.onPause()
        }
    }
}
