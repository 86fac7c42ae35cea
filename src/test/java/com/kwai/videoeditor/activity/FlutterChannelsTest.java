package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;
import com.kwai.videoeditor.ui.fragment.ImageFragment;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import unnamed.PageRequest;
import unnamed.PageResponse;

/**
 * The native channels that the MV page (opened by a kwaiying://mv link) calls: its page name,
 * a Dart crash sent to the crash reporter, a video thumbnail, and the router's photo pick and pop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlutterChannelsTest {

    /**
     * One AppStart per test instance; its deliver and settle are used across the test's steps.
     */
    private final AppStart start = new AppStart();

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void mvPageChannelsAnswerNameCrashReportAndRouter() throws Exception {
        AppStart.allowPermissions();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        // Placed in DCIM/Camera; the path the router hands back must equal this file's path.
        File photo = TestMedia.photo(new File(camera, "pick.jpg"), 320, 240, Color.GREEN);
        // A browsable VIEW intent for the link. The cast below fails unless this opens
        // MvFlutterActivity.
        Activity mv = start.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("kwaiying://mv?from=link")).addCategory(Intent.CATEGORY_BROWSABLE));
        FlutterView page = ((MvFlutterActivity) mv).getFlutterView();

        // The request goes out as serialized bytes, and the byte reply is parsed back as a
        // PageResponse.
        byte[] name = (byte[]) call(page, "flutter_grpc", "mv.PageChannel/getPageName", PageRequest.getDefaultInstance().toByteArray());
        assertEquals("MV", PageResponse.parser().parseFrom(name).getPageName());

        Map<String, Object> line = new HashMap<>();
        line.put("class", "MvPage");
        line.put("method", "build");
        line.put("library", "mv_page.dart");
        // The int line number must come back as the first stack frame's line, 42.
        line.put("line", 42);
        Map<String, Object> crash = new HashMap<>();
        crash.put("message", "Null check operator");
        crash.put("trace", Collections.singletonList(line));
        call(page, "com.kwai.videoeditor/BuglyChannel", "reportCrash", crash);
        Throwable reported = null;
        // Keeps the throwable of the last item under the flutter_bugly tag that carries one; items
        // without a throwable leave the earlier pick in place.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flutter_bugly")) {
            reported = item.throwable != null ? item.throwable : reported;
        }
        assertEquals("Null check operator", reported.getMessage());
        assertEquals(new StackTraceElement("MvPage", "build", "mv_page.dart", 42), reported.getStackTrace()[0]);

        // the thumbnail plugin answers a video frame as a JPEG of the asked size (dp)
        File clip = TestMedia.video(new File(mv.getCacheDir(), "clip.mp4"), 640, 360, 2);
        // init is called before getThumbnail on the same plugin.
        call(page, "video_thumbnail_plugin", "init", null);
        Map<String, Object> ask = new HashMap<>();
        ask.put("path", clip.getPath());
        ask.put("time", 1000.0);
        ask.put("width", 64);
        ask.put("height", 36);
        byte[] jpeg = (byte[]) call(page, "video_thumbnail_plugin", "getThumbnail", ask);
        Bitmap thumbnail = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Width is asked in dp and answered in pixels: 64 at density 1.0, 128 at density 2.0.
        assertEquals(Math.round(64 * mv.getResources().getDisplayMetrics().density), thumbnail.getWidth());

        // the router opens the gallery on its photos; the tapped one comes back to the page
        Object[] picked = new Object[1];
        // Not sent through call, because the reply only comes after the picker is tapped. call
        // would poll before that tap could happen.
        page.invokeMethodFromPage("com.kwai.videoeditor/RouterChannel", "pickPhoto", null, result(picked));
        // The cast requires the router to have opened the photo picker in front.
        PhotoPickActivity picker = (PhotoPickActivity) start.settle();
        photoCell(picker).performClick();
        start.settle();
        // The tapped cell must be the photo created above, delivered to the page as its path.
        assertEquals(photo.getPath(), picked[0]);
        call(page, "com.kwai.videoeditor/RouterChannel", "pop", null);
        // pop finishes the MV activity.
        assertTrue(mv.isFinishing());
    }

    /**
     * Returns the first row of the list in the ImageFragment whose type is 0. Throws
     * AssertionError if no such fragment is attached.
     */
    private static android.view.View photoCell(PhotoPickActivity picker) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageFragment && ((ImageFragment) fragment).type == 0) {
                RecyclerView list = fragment.getView().findViewById(R.id.list);
                return list.getChildAt(0);
            }
        }
        throw new AssertionError("no photo page");
    }

    /**
     * Polls up to 200 rounds. Each round advances the main looper 50 ms of simulated time and
     * sleeps 10 ms of real time, which gives replies from other threads a chance to arrive. With
     * no reply it returns null.
     */
    private static Object call(FlutterView page, String channel, String method, Object arguments) throws InterruptedException {
        Object[] answer = new Object[1];
        page.invokeMethodFromPage(channel, method, arguments, result(answer));
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        // The sentinel lets a null success end the loop, since the loop only stops on a non-null
        // slot; it is turned back into null here.
        return answer[0] == NULL ? null : answer[0];
    }

    /**
     * Compared by identity only, so no real reply can equal it.
     */
    private static final Object NULL = new Object();

    private static MethodChannel.Result result(Object[] answer) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result == null ? NULL : result;
            }

            @Override
            public void error(String code, String message, Object details) {
                // Stored rather than thrown, because the channel may reply on another thread; call
                // rethrows it on the test thread.
                answer[0] = new AssertionError(code + " " + message);
            }

            @Override
            public void notImplemented() {
                answer[0] = new AssertionError("not implemented");
            }
        };
    }
}
