/*
 * Receives one captured video frame; the frame may be null.
 */
package com.kwai.camerasdk.mediarecorder;

import android.support.annotation.Keep;

import com.kwai.camerasdk.video.VideoFrame;

@Keep
public interface CaptureOneVideoFrameListener {
  void onCaptureOneVideoFrame(VideoFrame preprocessFrame);
}
