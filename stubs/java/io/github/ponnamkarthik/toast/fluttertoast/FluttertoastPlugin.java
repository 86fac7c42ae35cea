// Stand-in for the fluttertoast Flutter plugin (not available): channel
// "PonnamKarthik/fluttertoast". showToast({msg, length "long"|"short", gravity "top"|"center"|
// "bottom"}) shows an android.widget.Toast and answers true; cancel hides the last toast and
// answers true; anything else notImplemented.
package io.github.ponnamkarthik.toast.fluttertoast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Each showToast call shows a new Android Toast and keeps only the latest one, so cancel hides
 * that toast alone; a gravity other than top or center keeps the platform's default placement.
 */
public class FluttertoastPlugin implements MethodChannel.MethodCallHandler {
    private final Context context;
    private Toast lastToast;

    private FluttertoastPlugin(Context context) {
        this.context = context;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), "PonnamKarthik/fluttertoast");
        channel.setMethodCallHandler(new FluttertoastPlugin(registrar.context()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("showToast".equals(call.method)) {
            Object msg = call.argument("msg");
            String length = call.argument("length");
            String gravity = call.argument("gravity");
            Toast toast = Toast.makeText(context, msg == null ? "" : String.valueOf(msg),
                    "long".equals(length) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if ("top".equals(gravity)) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
            } else if ("center".equals(gravity)) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
            lastToast = toast;
            result.success(true);
        } else if ("cancel".equals(call.method)) {
            if (lastToast != null) {
                lastToast.cancel();
                lastToast = null;
            }
            result.success(true);
        } else {
            result.notImplemented();
        }
    }
}
