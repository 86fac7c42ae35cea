/*
 * Writes a scaled snapshot of a view to a PNG file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ViewImageSaver {

    /**
     * Renders the laid-out view at scale (1.0 = its own size) and writes it as PNG, keeping
     * transparency. Parent directories are created.
     */
    public static void saveViewAsImage(View view, float scale, String path) throws IOException {
        // Target size is rounded per side: a 300 × 201 view at scale 0.5 gives 150 × 101.
        Bitmap bitmap = BitmapCacheWriter.captureView(view,
                Math.round(view.getWidth() * scale), Math.round(view.getHeight() * scale));
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG compress failed: " + path);
            }
        } finally {
            // Recycled even when writing fails, so the bitmap never outlives this call.
            bitmap.recycle();
        }
    }
}
