// Stand-in for the Flutter v1 embedding (not available): io.flutter.app.FlutterActivity, an Activity
// that shows a FlutterView and is the PluginRegistry of its plugins. onCreate creates the view and
// makes it the content view; each plugin key can be registered once (IllegalStateException on a
// repeated key); onActivityResult is offered to the plugins' listeners; onDestroy destroys the view.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.facade.Flutter;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Flutter's v1 FlutterActivity, this stub overrides only onCreate, onActivityResult and
 * onDestroy, so pause, resume, back presses, new intents and permission results reach neither the
 * view nor the plugins.
 */
public class FlutterActivity extends Activity implements PluginRegistry {
    private final Map<String, Object> publishedValues = new LinkedHashMap<String, Object>();
    private final List<ActivityResultListener> activityResultListeners = new ArrayList<ActivityResultListener>();
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Flutter.startInitialization(getApplicationContext());
        flutterView = new FlutterView(this);
        setContentView(flutterView);
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        if (publishedValues.containsKey(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        publishedValues.put(pluginKey, null);
        return new ActivityRegistrar(pluginKey);
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return publishedValues.containsKey(pluginKey);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T valuePublishedByPlugin(String pluginKey) {
        return (T) publishedValues.get(pluginKey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultListener listener : new ArrayList<ActivityResultListener>(activityResultListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (flutterView != null) {
            flutterView.destroy();
        }
        activityResultListeners.clear();
        super.onDestroy();
    }

    private final class ActivityRegistrar implements Registrar {
        private final String pluginKey;

        ActivityRegistrar(String pluginKey) {
            this.pluginKey = pluginKey;
        }

        @Override
        public Activity activity() {
            return FlutterActivity.this;
        }

        @Override
        public Context context() {
            return getApplicationContext();
        }

        @Override
        public Context activeContext() {
            return FlutterActivity.this;
        }

        @Override
        public BinaryMessenger messenger() {
            return requireView();
        }

        @Override
        public TextureRegistry textures() {
            return requireView();
        }

        @Override
        public Registrar publish(Object value) {
            publishedValues.put(pluginKey, value);
            return this;
        }

        @Override
        public Registrar addActivityResultListener(ActivityResultListener listener) {
            activityResultListeners.add(listener);
            return this;
        }

        private FlutterView requireView() {
            if (flutterView == null) {
                throw new IllegalStateException("FlutterView is not created yet (before onCreate)");
            }
            return flutterView;
        }
    }
}
