/*
 * Drives a voice recording through to an exported text video project. A deep link opens the
 * picker, and the same button is clicked twice with two seconds of main-looper time between the
 * clicks. Clicking done hands the recording to recognition, and the test waits until the text
 * video page is on top. The page's channels are then called: the image filter plugin tints a
 * photo, and "TextVideoFlutterChannel" sets the background, sets the lines and exports. The
 * exported project is decoded from the export screen's intent. call, send, idle and waitFor all
 * move the main looper forward; call and waitFor also sleep in real time while they poll.
 */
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
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AudioEffects;
import unnamed.StoragePaths;

/**
 * A text video from a voice recording. kwaiying://textvideo opens the picker; record, stop,
 * done: the recording is uploaded and recognised into a text video project that the text video
 * page shows; the page's channel changes its lines and background (tinted by the image filter
 * plugin) and export opens the export screen with the edited project.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextVideoTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own AppStart.
     */
    private final AppStart start = new AppStart();

    @BeforeClass
    public static void servers() {
        // Static and @BeforeClass, so the servers start once for the whole class, before any test
        // runs.
        AppStart.startServers();
    }

    @Test
    public void recordedVoiceBecomesTextVideoThatIsEditedAndExported() throws Exception {
        AppStart.allowPermissions();
        // A VIEW intent in the BROWSABLE category, which is the form a link followed from a
        // browser takes.
        Activity picker = start.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("kwaiying://textvideo")).addCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue("picker shows, not " + picker, picker instanceof TextVideoPickerActivity);
        picker.findViewById(R.id.text_video_picker_record).performClick();
        start.settle();

        // The first click starts recording and the second stops it; idle(2000) puts two seconds of
        // looper time between them.
        picker.findViewById(R.id.record_start).performClick();
        idle(2000);
        picker.findViewById(R.id.record_start).performClick();
        start.settle();
        // Stopping must leave exactly one non-empty file in the record directory.
        File[] recordings = new File(StoragePaths.getRecordDir()).listFiles();
        assertEquals(1, recordings.length);
        assertTrue(recordings[0].length() > 0);
        picker.findViewById(R.id.record_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the recognition's progress (its upload starts once the main looper runs on) reaches its
        // text on the main thread only
        Set<Thread> progressThreads = ConcurrentHashMap.newKeySet();
        ((TextView) picker.findViewById(R.id.text_recognize_progress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Stores the thread behind each progress text change; a concurrent set, because a
                // change could arrive from any thread.
                progressThreads.add(Thread.currentThread());
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Polls settle until the page it returns is TextVideoActivity, which also waits out the
        // upload and recognition.
        waitFor(() -> start.settle() instanceof TextVideoActivity);
        assertTrue(picker.isFinishing());
        // Equality with a one-member set fails in two cases: if any change came from another
        // thread, and if the text never changed at all.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), progressThreads);
        TextVideoActivity page = (TextVideoActivity) start.top();
        FlutterView view = page.getFlutterView();

        // A 64 by 64 white photo, so a red tint should show at its centre pixel (32, 32).
        File photo = TestMedia.photo("bg.jpg", 64, 64, Color.WHITE);
        File tinted = new File(page.getCacheDir(), "bg_red.jpg");
        Map<String, Object> filter = new HashMap<>();
        filter.put("path", photo.getPath());
        filter.put("savePath", tinted.getPath());
        filter.put("quality", 90);
        filter.put("color", Color.RED);
        // The plugin answers with a Boolean, so the test compares it with the boxed true.
        assertEquals(true, call(view, "image_filter_plugin", "filterColorImage", filter));
        Bitmap red = BitmapFactory.decodeFile(tinted.getPath());
        int pixel = red.getPixel(32, 32);
        // The loose bounds leave room for JPEG loss at quality 90; the pixel's hex form explains
        // any failure.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);

        Map<String, Object> background = new HashMap<>();
        background.put("background", tinted.getPath());
        send(view, "setBackground", background);
        Map<String, Object> lines = new HashMap<>();
        // The lines go as a single JSON string rather than a list: two lines of one second each,
        // back to back from time 0.
        lines.put("textLines", "[{\"text\":\"Hello there\",\"startTime\":0.0,\"duration\":1.0},"
                + "{\"text\":\"Second line\",\"startTime\":1.0,\"duration\":1.0}]");
        send(view, "setTextLines", lines);
        send(view, "export", null);
        Activity export = start.settle();

        assertTrue("export screen shows, not " + export, export instanceof ExportActivity);
        // The checks below cover the video type, the text lines in their order, and that the first
        // track asset is the tinted file.
        VideoProject project = exported(export);
        assertEquals(1, project.getVideoType());
        List<String> texts = new ArrayList<>();
        for (AudioEffects.TextLineAsset line : project.getModelConfig().textLines) {
            texts.add(line.text);
        }
        assertEquals("[Hello there, Second line]", texts.toString());
        assertEquals(tinted.getPath(), project.getTrackAssets().get(0).getPath());
    }

    private static VideoProject exported(Activity export) throws Exception {
        // The edited project travels as protobuf bytes in the "project_export" extra; it is parsed
        // into a ProjectRecord and then converted.
        byte[] bytes = export.getIntent().getByteArrayExtra("project_export");
        return VideoProject.fromProto(AudioEffects.ProjectRecord.parseFrom(bytes));
    }

    /**
     * Marks a success whose result was null, so that it differs from "no answer yet", which is a
     * null slot.
     */
    private static final Object NONE = new Object();

    /** A fire-and-forget call of the page's "TextVideoFlutterChannel". */
    private void send(FlutterView page, String method, Object arguments) {
        // The result of a success is ignored. Errors and notImplemented become assertion errors
        // that name the method.
        page.invokeMethodFromPage("TextVideoFlutterChannel", method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String code, String message, Object details) {
                throw new AssertionError(method + ": " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                throw new AssertionError(method + " not implemented");
            }
        });
        // Runs the page's handling of the call, and any work that handling posts, before the
        // test's next step.
        start.settle();
    }

    /** A channel call as the page makes it; fire-and-forget methods give no answer. */
    private static Object call(FlutterView page, String channel, String method, Object arguments) throws InterruptedException {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but still has to hand a value back.
        Object[] answer = new Object[1];
        page.invokeMethodFromPage(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result == null ? NONE : result;
            }

            @Override
            public void error(String code, String message, Object details) {
                // Errors are stored rather than thrown; they are rethrown below on the test's own
                // thread.
                answer[0] = new AssertionError(method + ": " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                answer[0] = new AssertionError(method + " not implemented");
            }
        });
        // At most 100 rounds of 50 ms of looper time plus 10 ms of sleep, so about 5 s of looper
        // time. If no answer arrives, the slot stays null and the call returns null, the same as a
        // null success.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            idle(50);
            Thread.sleep(10);
        }
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        return answer[0] == NONE ? null : answer[0];
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        // Up to 300 rounds of 100 ms of looper time plus 20 ms of sleep: 30 s of looper time and 6
        // s of real time.
        for (int i = 0; i < 300 && !condition.get(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        // The condition is checked once more, so a condition that turns true in the last round
        // still passes.
        assertTrue("timed out", condition.get());
    }
}
