// Stand-in for the Kwai camera SDK "Daenerys" (not available): microphone capture. Reads 16-bit PCM
// through android.media.AudioRecord on its own thread in 20 ms blocks and hands each block as an
// AudioFrame to the sinks added (Daenerys). Blocks are paced to real time.
package com.kwai.camerasdk.audioCapture;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.kwai.camerasdk.audio.AudioFrame;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.MediaSink;

public class AudioController {
  private static final int BYTES_PER_SAMPLE = 2;
  private static final int BLOCKS_PER_SECOND = 50;

  private final Context context;
  private final int sampleRate;
  private final int channelCount;
  private final List<MediaSink> sinks = new CopyOnWriteArrayList<>();
  /** The running capture thread; a thread keeps capturing only while it is the one held here. */
  private volatile Thread captureThread;
  private boolean disposed;

  public AudioController(Context context, int sampleRate, int channelCount) {
    this.context = context;
    this.sampleRate = sampleRate > 0 ? sampleRate : 44100;
    this.channelCount = channelCount == 2 ? 2 : 1;
  }

  public void addSink(MediaSink sink) {
    if (sink != null && !sinks.contains(sink)) {
      sinks.add(sink);
    }
  }

  /** Starts capturing; does nothing while capturing or after dispose. */
  public synchronized void startCapture() {
    if (disposed || captureThread != null) {
      return;
    }
    captureThread = new Thread(new Runnable() {
      @Override
      public void run() {
        captureLoop();
      }
    }, "AudioCaptureThread");
    captureThread.start();
  }

  private boolean isCurrentCaptureThread() {
    return captureThread == Thread.currentThread();
  }

  /** Stops capturing and waits briefly for the capture thread to finish. */
  public void stopCapture() {
    Thread thread;
    synchronized (this) {
      thread = captureThread;
      captureThread = null;
    }
    if (thread != null && thread != Thread.currentThread()) {
      thread.interrupt();
      try {
        thread.join(500);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  public void dispose() {
    synchronized (this) {
      disposed = true;
    }
    stopCapture();
    sinks.clear();
  }

  private void captureLoop() {
    int channelConfig = channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
    int blockBytes = sampleRate / BLOCKS_PER_SECOND * channelCount * BYTES_PER_SAMPLE;
    AudioRecord record = null;
    try {
      int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
      record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
          AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, blockBytes * 4));
      if (record.getState() != AudioRecord.STATE_INITIALIZED) {
        return;
      }
      record.startRecording();
      long startMs = SystemClock.elapsedRealtime();
      long startNs = System.nanoTime();
      long samplesDelivered = 0;
      while (isCurrentCaptureThread()) {
        byte[] block = new byte[blockBytes];
        int read = record.read(block, 0, blockBytes);
        if (read < 0) {
          break;
        }
        if (read > 0) {
          long timestamp = startMs + samplesDelivered * 1000 / sampleRate;
          samplesDelivered += read / (channelCount * BYTES_PER_SAMPLE);
          AudioFrame frame = new AudioFrame(ByteBuffer.wrap(block, 0, read).slice(), sampleRate,
              channelCount, BYTES_PER_SAMPLE, timestamp);
          for (MediaSink sink : sinks) {
            sink.onMediaFrame(frame);
          }
        }
        // Never run ahead of real time (a source may return data faster than a microphone would).
        long deliveredNs = samplesDelivered * 1000000000L / sampleRate;
        long aheadMs = (deliveredNs - (System.nanoTime() - startNs)) / 1000000L;
        long waitMs = read == 0 ? 1000 / BLOCKS_PER_SECOND : aheadMs;
        if (waitMs > 0) {
          Thread.sleep(waitMs);
        }
      }
    } catch (InterruptedException e) {
      // stopCapture interrupts the wait.
    } catch (RuntimeException e) {
      // No microphone available: nothing is captured.
    } finally {
      if (record != null) {
        try {
          if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            record.stop();
          }
        } catch (RuntimeException ignored) {
          // Already stopped.
        }
        record.release();
      }
      synchronized (this) {
        if (isCurrentCaptureThread()) {
          captureThread = null;
        }
      }
    }
  }
}
