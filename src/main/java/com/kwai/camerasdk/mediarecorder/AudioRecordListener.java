/*
 * Receives each raw audio frame and returns a frame in its place.
 */
package com.kwai.camerasdk.mediarecorder;

import android.support.annotation.Keep;

import com.kwai.camerasdk.audio.AudioFrame;

@Keep
public interface AudioRecordListener {
  AudioFrame onRawAudioFrame(AudioFrame audioFrame);
}
