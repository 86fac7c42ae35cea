/*
 * Wraps one ThumbnailGenerator bound to a single editor project, forwards asynchronous thumbnail
 * requests and an external filter listener to it, and releases it. The constructor sets up the
 * generator and its project, so every request uses that project. release should come last.
 */
package unnamed;

import android.content.Context;

import com.kwai.video.editorsdk2.ExternalFilterRequestListenerV2;
import com.kwai.video.editorsdk2.ThumbnailGenerator;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

public class ThumbnailHelper {

  private ThumbnailGenerator generator;

  public ThumbnailHelper(Context context, EditorSdk2.VideoEditorProject project) {
    // Passes the application context rather than the context it was given.
    generator = new ThumbnailGenerator(context.getApplicationContext(), 1 / 30.0d, 150, 200);
    generator.setProject(project);
  }

  /**
   * Asynchronous: returns at once and delivers the image later through listener. The time value is
   * passed through as given.
   */
  public void requestThumbnail(double ms, int width, int height, ThumbnailGenerator.OnFinishListener listener) {
    generator.getThumbnailAtPtsAsync(ms, width, height, listener);
  }

  public ThumbnailGenerator getGenerator() {
    return generator;
  }

  public void setExternalFilterListener(ExternalFilterRequestListenerV2 listener) {
    generator.setExternalFilterRequestListerV2(listener);
  }

  /**
   * The constructor always sets the generator, so the null check only guards against construction
   * that failed.
   */
  public void release() {
    if (generator != null) {
      generator.release();
    }
  }
}
