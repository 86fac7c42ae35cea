// Stand-in for the Flutter path_provider plugin (not available): answers the page's directory
// queries on channel "plugins.flutter.io/path_provider" from the app's Context:
// getTemporaryDirectory -> cacheDir, getApplicationDocumentsDirectory -> app dir "flutter",
// getStorageDirectory -> external files dir (null when there is none); anything else notImplemented.
package io.flutter.plugins.pathprovider;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

public class PathProviderPlugin implements MethodChannel.MethodCallHandler {
    private final Context context;

    private PathProviderPlugin(Context context) {
        this.context = context;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), "plugins.flutter.io/path_provider");
        channel.setMethodCallHandler(new PathProviderPlugin(registrar.context()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("getTemporaryDirectory".equals(call.method)) {
            result.success(path(context.getCacheDir()));
        } else if ("getApplicationDocumentsDirectory".equals(call.method)) {
            result.success(path(context.getDir("flutter", Context.MODE_PRIVATE)));
        } else if ("getStorageDirectory".equals(call.method)) {
            result.success(path(context.getExternalFilesDir(null)));
        } else {
            result.notImplemented();
        }
    }

    private static String path(File dir) {
        return dir == null ? null : dir.getAbsolutePath();
    }
}
