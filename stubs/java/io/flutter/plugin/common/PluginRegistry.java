// Stand-in for the Flutter v1 embedding (not available): PluginRegistry, implemented by
// io.flutter.app.FlutterActivity. Each plugin key may be registered once; its Registrar gives the
// plugin the activity, the application context, the messenger and the texture registry.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.view.TextureRegistry;

public interface PluginRegistry {
    /** Registers pluginKey (IllegalStateException if already in use) and returns its Registrar. */
    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String pluginKey);

    /** The value the plugin registered under pluginKey published with Registrar.publish, or null. */
    <T> T valuePublishedByPlugin(String pluginKey);

    interface Registrar {
        Activity activity();

        /** The application context. */
        Context context();

        /** The activity when there is one, else the application context. */
        Context activeContext();

        BinaryMessenger messenger();

        TextureRegistry textures();

        Registrar publish(Object value);

        Registrar addActivityResultListener(ActivityResultListener listener);
    }

    interface ActivityResultListener {
        /** Returns true when the result was handled (later listeners are then skipped). */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
