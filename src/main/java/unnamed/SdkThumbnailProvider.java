/*
 * Fills frame requests with bitmaps rendered synchronously by the editing SDK's
 * ThumbnailGenerator. The generator is created lazily on first use and reused by later requests,
 * and both getGenerator and release lock on this.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.kwai.video.editorsdk2.ThumbnailGenerator;
import com.kwai.video.editorsdk2.ThumbnailGeneratorResult;
import com.kwai.videoeditor.VideoEditorApplication;

/**
 * 基于SDK的ThumbnailGenerator实现的缩略图源
 */
public class SdkThumbnailProvider implements Thumbnails.ThumbnailSource {


    private ThumbnailGenerator generator;

    private Context context = VideoEditorApplication.getContext();

    @Override
    public FrameRequest fillThumbnail(FrameRequest request) {
        // Request time is converted from milliseconds to seconds; for example, 2500 becomes 2.5.
        Bitmap bitmap = renderThumbnail(request.getPath(), request.getTime() / 1000.0,
                request.getWidth(), request.getHeight());
        // The bitmap is null when generation fails, so the request comes back without a frame.
        request.setBitmap(bitmap);
        return request;
    }

    @Override
    public void release() {
        // Locks the same monitor as getGenerator, so release cannot overlap lazy creation.
        synchronized (this) {
            if (generator != null) {
                generator.release();
            }
        }
    }

    public synchronized ThumbnailGenerator getGenerator() {
        if (generator == null) {
            generator = new ThumbnailGenerator(context);
        }
        return generator;
    }

    private Bitmap renderThumbnail(String path, double time, int width, int height) {
        // Blocks until the frame is rendered; color and visual effects are switched off, so only
        // the source frame is drawn at the requested size.
        ThumbnailGenerator generator = getGenerator();

        // The position is the requested time; 2.5 stays 2.5 seconds.
        ThumbnailGeneratorResult result =
                generator.getThumbnailSync(
                        generator.newRequestBuilder()
                                .setPositionByFilePositionSec(path, time)
                                .setProjectRenderFlagNoColorEffect(true)
                                .setProjectRenderFlagNoVisualEffect(true)
                                .setProjectRenderFlagForceTrackAssetFill(true)
                                .setTolerance(0.5)
                                .setThumbnailSize(width, height)
                                .build()
                );
        if (result.hasError()) {
            return null;
        } else {
            return result.getThumbnailBitmap();
        }
    }
}
