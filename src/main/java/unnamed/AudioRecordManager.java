/*
 * Records microphone audio to a file through a single MediaRecorder held by a lazily created
 * singleton. startRecording builds and starts a new recorder, getAmplitude polls it, and
 * stopRecording stops, releases and clears it. The recorder field is the only shared state, and
 * null means no recording is in progress.
 */
package unnamed;

import android.media.MediaRecorder;

public class AudioRecordManager {
  private static AudioRecordManager instance;
  private MediaRecorder recorder;

  public static synchronized AudioRecordManager getInstance() {
    if (instance == null) {
      instance = new AudioRecordManager();
    }
    return instance;
  }

  private AudioRecordManager() {
  }


  /**
   * Always creates a new recorder. A recorder from an earlier call that was not stopped is
   * overwritten without being released.
   */
  public void startRecording(String path) {
    recorder = new MediaRecorder();
    // MediaRecorder needs the source set before the output format, and the encoder and its
    // parameters after the format and before prepare.
    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    recorder.setOutputFile(path);
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    // Mono AAC at 44100 Hz and 192000 bits per second, stored in an MPEG-4 container at path.
    recorder.setAudioChannels(1);
    recorder.setAudioSamplingRate(44100);
    recorder.setAudioEncodingBitRate(192000);
    try {
      recorder.prepare();
      recorder.start();
    } catch (Exception e) {
      // On failure the error is logged, and recorder is released and cleared, so getAmplitude
      // returns 0 and stopRecording does nothing.
      Logger.error("AudioRecordManager", "startRecording error ", e);
      recorder.release();
      recorder = null;
    }

  }

  /**
   * Returns 0 when no recorder is active.
   */
  public int getAmplitude() {
    return recorder == null ? 0 : recorder.getMaxAmplitude();
  }

  public void stopRecording() {
    if (recorder != null) {
      try {
        recorder.stop();
      } catch (Exception e) {
        Logger.error("AudioRecordManager", "stopRecording error ", e);
      } finally {
        // Runs even when stop throws, for example when stop comes too soon after start, so the
        // recorder is always released and cleared.
        recorder.release();
        recorder = null;
      }
    }
  }

}
