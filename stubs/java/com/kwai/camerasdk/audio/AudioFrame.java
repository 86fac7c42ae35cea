// Stand-in for the Kwai camera SDK "Daenerys" (not available): a block of PCM audio travelling
// through the pipeline as a MediaFrame (media type 1, as Daenerys.onMediaFrame expects).
package com.kwai.camerasdk.audio;

import java.nio.ByteBuffer;

import unnamed.MediaFrame;

public class AudioFrame implements MediaFrame {
  /** Interleaved PCM samples, position 0 to limit. */
  public final ByteBuffer data;
  public final int sampleRate;
  public final int channelCount;
  public final int bytesPerSample;
  /** Capture time of the first sample, in milliseconds. */
  public final long timestamp;

  public AudioFrame(ByteBuffer data, int sampleRate, int channelCount, int bytesPerSample, long timestamp) {
    this.data = data;
    this.sampleRate = sampleRate;
    this.channelCount = channelCount;
    this.bytesPerSample = bytesPerSample;
    this.timestamp = timestamp;
  }

  public int mediaType() {
    return 1;
  }
}
