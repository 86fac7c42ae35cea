/*
 * Plays audio files through a single shared MediaPlayer held by a lazily created singleton. play
 * reuses or creates the player and prepares it asynchronously, and its prepared listener starts
 * playback. playFromPosition always discards the old player, prepares a new one synchronously,
 * seeks, and starts on seek completion. pause, stop, release and the setters act only on the
 * current player, and most of them do nothing when it is null.
 */
package unnamed;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayerManager {

  private static AudioPlayerManager instance;
  /**
   * Null before the first play, and again after stop (when it was playing), playFromPosition with
   * a null path, or release.
   */
  private MediaPlayer player;

  /**
   * Synchronized, so threads racing on the first call still share a single instance.
   */
  public static synchronized AudioPlayerManager getInstance() {
    if (instance == null) {
      instance = new AudioPlayerManager();
    }
    return instance;
  }

  private AudioPlayerManager() {

  }

  public void play(String path) {
    if (path == null) {
      return;
    }

    // An existing player is stopped and reset back to idle so setDataSource can be called again,
    // and its prepared listener is set again before preparing.
    if (player != null) {
      player.stop();
      player.reset();
      player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          mp.start();
        }
      });
    } else {
      createPlayer();
    }

    // Both branches end here, so either way playback starts only once asynchronous preparation
    // finishes.
    prepareSource(path);
  }

  /**
   * Errors are only printed. The player then stays unprepared and play returns with no sound and
   * no signal to the caller.
   */
  private void prepareSource(String path) {
    try {
      player.setDataSource(path);
      // Prepares asynchronously. Playback starts in the onPrepared listener set by createPlayer
      // or play.
      player.prepareAsync();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  private void createPlayer() {
    player = new MediaPlayer();
    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        player.start();
      }
    });
  }

  public void pause() {
    if (player != null && player.isPlaying()) {
      player.pause();
    }
  }

  /**
   * Acts only while the player is playing; a paused player is neither stopped nor released, and
   * the field keeps it.
   */
  public void stop() {

    if (player != null && player.isPlaying()) {
      player.stop();
      player.release();
      player = null;
    }
  }


  /**
   * release the playing player
   * create player
   * seek to the given position
   * add seek complete listener, play when seek complete
   */
  public void playFromPosition(String path, double position) {
    // The old player is released whether it is playing, paused or stopped.
    if (player != null) {
      if (player.isPlaying()) {
        player.stop();
      }
      player.release();
      player = null;
    }

    // The old player is released before this check, so a null path still ends any current playback
    // and leaves player null.
    if (path == null) {
      return;
    }

    player = new MediaPlayer();

    try {
      player.setDataSource(path);
      // prepare blocks the calling thread until the source is ready, unlike prepareAsync in play.
      player.prepare();
      // The double is truncated to whole milliseconds, for example 1500.9 becomes 1500.
      player.seekTo((int) position);
    } catch (IOException e) {
      e.printStackTrace();
    }

    player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
      @Override
      public void onSeekComplete(MediaPlayer mp) {
        mp.start();
      }
    });
  }

  /**
   * The listener is attached only to the current player, so it must be set again after
   * playFromPosition or stop replaces or clears the player.
   */
  public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    if (player != null)
      player.setOnCompletionListener(listener);
  }

  public void setVolume(float volume) {
    if (player != null)
      player.setVolume(volume, volume);
  }

  /**
   * Unlike stop, this releases the player whether it is playing, paused or stopped.
   */
  public void release() {
    if (player != null) {
      player.stop();
      player.release();
      player = null;
    }
  }
}
