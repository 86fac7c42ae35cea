// Stand-in for the Flutter v1 embedding (not available): TextureRegistry, native SurfaceTextures the
// page can show by id. Implemented by io.flutter.view.FlutterView.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
