/*
 * Keeps the player and the play button in step with the view model's playing flag. onViewBound
 * attaches an observer, and each new value either plays or pauses the player and swaps the button
 * drawable.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.widget.ImageView
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import unnamed.BasePresenter

class VideoPlayerPresenter : BasePresenter() {


    @JvmField
    var player: VideoPlayer? = null

    @JvmField
    var editorViewModel: EditorActivityViewModel? = null

    /*控制视频播放于暂停按钮*/
    @BindView(R.id.img_play)
    @JvmField
    var imgPlay: ImageView? = null

    /**
     * 控制视频播放于暂停
     */
    override fun onViewBound() {
        super.onViewBound()
        observePlaying()
    }

    /**
     * 监听视频播放状态的更改，调整视频播放按钮图标
     */
    private fun observePlaying() {
        editorViewModel?.isPlaying?.observe(getActivity() as LifecycleOwner, Observer { isPlaying ->
            if (isPlaying == true) {
                player?.play()
                imgPlay?.setImageResource(R.drawable.btn_play)
            } else {
                player?.pause()
                imgPlay?.setImageResource(R.drawable.btn_stop)
            }
        })
    }
}
