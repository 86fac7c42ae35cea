/*
 * Receives Flutter method calls on a named channel and forwards error reports from Dart to Bugly
 * as caught exceptions. Other known calls are acknowledged, and unknown ones are refused.
 */
package unnamed;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class BuglyPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Must be called with the engine's messenger before Dart sends any calls. Each registration
     * installs its own handler instance.
     */
    public static void registerWith(BinaryMessenger messenger) {
        Log.i("flutter_bugly", "registerWith");
        final MethodChannel channel = new MethodChannel(messenger, "com.kwai.videoeditor/BuglyChannel");
        channel.setMethodCallHandler(new BuglyPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.i("flutter_bugly", "onMethodCall");
        // initialize needs no native work, so it succeeds at once.
        if (call.method.equals("initialize")) {
            result.success(null);
        } else {
            handleCall(call, result);
        }
    }

    void handleCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "reportCrash":
                // The arguments must be a map with message and trace entries shaped as
                // ErrorConverter expects. Otherwise the cast or the conversion throws before any
                // result is sent back.
                RuntimeException exception = ErrorConverter.toException((Map<String, Object>) call.arguments);
                Log.d("flutter_bugly", "this thing is reporting");
                Log.e("flutter_bugly", "reporting:", exception);
                CrashReport.postCatchedException(exception);
                result.success(null);
                break;
            // log is accepted so that Dart calls don't fail, but nothing is recorded.
            case "log":
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }
}
