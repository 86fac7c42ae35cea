/*
 * Defines the operations a preview player must offer for an editor project, from playback control
 * and seeking to queries for size, time and asset layouts. It also supplies static factories that
 * build a PreviewVideoPlayer over a preview texture.
 */
package com.kwai.videoeditor.mvpModel.manager;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.IPreviewTexture;
import com.kwai.video.editorsdk2.PreviewEventListener;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import unnamed.PreviewVideoPlayer;
import io.reactivex.Flowable;

public abstract class VideoPlayer {
    public static PreviewVideoPlayer createPlayer(IPreviewTexture previewTexture, boolean looping) {
        return new PreviewVideoPlayer(previewTexture, looping);
    }

    /**
     * Same as the two-argument factory, with looping turned off.
     */
    public static PreviewVideoPlayer createPlayer(IPreviewTexture previewTexture) {
        return new PreviewVideoPlayer(previewTexture, false);
    }

    /**
     * Tags where a player action came from, as emitted by getActionStream.
     */
    public enum PlayerAction {
        SEEKTO,  //播放器进行的seekTo操作
        USER     //用户触发操作
    }

    abstract public void setEventListener(PreviewEventListener listener);

    abstract public void setPreviewTexture(IPreviewTexture previewTexture);

    abstract public IPreviewTexture getPreviewTexture();

    abstract public void play();

    abstract public void pause();

    abstract public void release();

    /**
     * The time is given in seconds as a double, and the action records whether the seek came from
     * the player or the user.
     */
    abstract public void seekTo(double timeSec, PlayerAction action);

    abstract public EditorSdk2.VideoEditorProject getProject();

    abstract public void setProject(EditorSdk2.VideoEditorProject project);

    abstract public void setLooping(boolean looping);

    abstract public void prepare();

    /**
     * 判断播放器当前是否处于播放状态
     */
    abstract public boolean isPlaying();

    abstract public void setPlayMode(int mode);

    abstract public int getVideoWidth();

    abstract public int getVideoHeight();

    abstract public double getCurrentTime();

    abstract public double getDuration();

    abstract public Flowable<PlayerAction> getActionStream();

    abstract public EditorSdk2Utils.AssetLayoutInfo[] getAssetLayouts();
}
