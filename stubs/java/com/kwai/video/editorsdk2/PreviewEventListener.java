// Stand-in for the Kwai editor SDK (not available): the playback events a PreviewPlayer reports,
// always on the main thread.
package com.kwai.video.editorsdk2;

public interface PreviewEventListener {
    void onLoadedData(PreviewPlayer player);

    void onPlay(PreviewPlayer player);

    void onPause(PreviewPlayer player);

    void onPlaying(PreviewPlayer player);

    void onTimeUpdate(PreviewPlayer player, double currentTime);

    void onEnd(PreviewPlayer player);

    void onError(PreviewPlayer player);

    /** pts is the rendered position; assetIds are the track assets drawn in that frame. */
    void onFrameRender(PreviewPlayer player, double pts, long[] assetIds);

    void onWaiting(PreviewPlayer player);

    void onSeeking(PreviewPlayer player);

    void onSeeked(PreviewPlayer player);

    void onSlideShowReady(PreviewPlayer player);

    default void onMvServiceDidInitialized(PreviewPlayer player) {
        PreviewEventListener$$CC.onMvServiceDidInitialized(this, player);
    }
}
