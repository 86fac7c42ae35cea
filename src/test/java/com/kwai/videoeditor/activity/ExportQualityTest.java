/*
 * Robolectric tests of the codec benchmark run at app start and of the export-quality choice that
 * follows from it. benchPhone prepares the device before the app boots: it registers a hardware
 * AVC encoder and decoder. Each test then delivers the launcher intent and polls the benchmark_sp
 * preferences until a result is stored. The first test carries that result through the editor's
 * quality controls into a real export and compares the MP4's frame size with the size text the
 * editor showed. The second seeds a counted earlier run that left no result and expects a new
 * result to appear.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodecList;

import unnamed.VideoProjectDbHelper;

/**
 * On a phone whose server config leaves the encoder to the codec benchmark, the app runs the
 * benchmark at start and stores its result; the editor's export-quality panel then offers the
 * hardware-encoding switch, and the "best size" choice gives an exported file of the size it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExportQualityTest {

    private final AppStart app = new AppStart();

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void benchmarkAndBestSizeChoiceReachTheExport() throws Exception {
        // Called before deliver, so the app boots on the configured model and codecs.
        benchPhone();
        app.deliver(AppStart.launcherIntent());
        SharedPreferences benchmark = benchmarkStore();
        // The benchmark finishes off the main thread, so the stored result is polled for; it must
        // report 1080p encoder support for the encoder added in benchPhone.
        waitFor(() -> benchmark.getString("benchmark_result_key", null) != null);
        assertTrue(benchmark.getString("benchmark_result_key", null),
                benchmark.getString("benchmark_result_key", null).contains("\"supportEncoder1080P\":true"));

        VideoProject project = photoDraft();
        Activity editor = app.openDraft(project);
        // After the click on b_v, hp and b6k are expected visible.
        editor.findViewById(R.id.b_v).performClick();
        app.settle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hp).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.b6k).getVisibility());
        Switch hardware = editor.findViewById(R.id.ao3);
        // Starts checked; the click below unchecks it, and the stored benchmark_switch_key reading
        // false confirms that.
        assertTrue(hardware.isChecked());
        String bestQuality = ((TextView) editor.findViewById(R.id.akh)).getText().toString();
        String bestSize = ((TextView) editor.findViewById(R.id.b6w)).getText().toString();
        // The two texts must differ, or the final size comparison could not tell which choice
        // reached the export.
        assertNotEquals(bestQuality, bestSize);

        // Clicks run in order: y8, then the switch, then hp. After that, hp is gone and both
        // choices are stored in the VideoEdit preferences.
        editor.findViewById(R.id.y8).performClick();
        hardware.performClick();
        editor.findViewById(R.id.hp).performClick();
        app.settle();
        assertEquals(View.GONE, editor.findViewById(R.id.hp).getVisibility());
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("VideoEdit", Context.MODE_PRIVATE);
        assertEquals("best_video_size", settings.getString("export_best_type_key", null));
        assertFalse(settings.getBoolean("benchmark_switch_key", true));

        editor.findViewById(R.id.next_step).performClick();
        Activity screen = app.settle();
        assertTrue("export screen shows, not " + screen, screen instanceof ExportActivity);
        // Polls the database until the project is recorded as exported, then reads the file from
        // its stored export URL.
        waitFor(() -> VideoProjectDbHelper.loadProject(project.getId()).getState() == VideoProjectState.STATE_EXPORTED);
        // The bestSize text is compared with the "W x H" string built by frameSize.
        assertEquals(bestSize, frameSize(new File(VideoProjectDbHelper.loadProject(project.getId()).getExportUrl())));
    }

    /** A benchmark that died during the last start left its run counted and no result: this start runs it again. */
    @Test
    public void benchmarkThatCrashedRunsAgainAtTheNextStart() throws Exception {
        benchPhone();
        SharedPreferences benchmark = benchmarkStore();
        // A stored SDK version equal to the current one plus a crash count of 1 stands for an
        // earlier run with this SDK that stored no result. The test passes only if a new result
        // appears within waitFor's limit.
        benchmark.edit().putString("render_sdk_version_key", EditorSdk2Utils.getSDKVersion())
                .putInt("benchmark_crash_run_again_times_key", 1).commit();
        app.deliver(AppStart.launcherIntent());
        waitFor(() -> benchmark.getString("benchmark_result_key", null) != null);
    }

    /** The phone, before the app boots: its model picks the server config, its codecs the benchmark result. */
    private static void benchPhone() throws Exception {
        ShadowBuild.setModel("Bench Phone 1");
        // Both codecs are vendor, hardware-accelerated AVC codecs, one encoder and one decoder,
        // added to Robolectric's codec list.
        ShadowMediaCodecList.addCodec(avcCodec("c2.vendor.avc.encoder", true));
        ShadowMediaCodecList.addCodec(avcCodec("c2.vendor.avc.decoder", false));
        AppStart.allowPermissions();
        // As on a device, unbinding a service does not report it disconnected (AppStart leaves
        // Robolectric's default, which does).
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    private static SharedPreferences benchmarkStore() {
        // The same preferences name as the app's benchmark store, so the polls read what the app
        // writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("benchmark_sp", Context.MODE_MULTI_PROCESS);
    }

    private static MediaCodecInfo avcCodec(String name, boolean encoder) {
        // The 3840x2160 size and High profile at level 5.1 are the capabilities the benchmark
        // finds.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 3840, 2160);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        MediaCodecInfo.CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format)
                .setIsEncoder(encoder)
                .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                .build();
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setIsHardwareAccelerated(true).setIsVendor(true).setCapabilities(capabilities).build();
    }

    /** A stored draft of one 4:3 photo shown for 2 s. */
    private static VideoProject photoDraft() throws IOException {
        return TestMedia.photoDraft(TestMedia.photo("field.jpg", 1600, 1200, Color.CYAN), 1600, 1200);
    }

    /** "W x H" of the MP4's video track. */
    private static String frameSize(File file) throws IOException {
        // Takes the first track whose handler type is "vide" and rounds the tkhd width and height,
        // which are not integers; for example, 1280.0 and 720.0 give "1280 x 720".
        try (IsoFile mp4 = new IsoFile(file.getPath())) {
            for (TrackBox track : mp4.getMovieBox().getBoxes(TrackBox.class)) {
                if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    TrackHeaderBox header = track.getTrackHeaderBox();
                    return Math.round(header.getWidth()) + " x " + Math.round(header.getHeight());
                }
            }
        }
        // Reached only when the movie has no video track.
        throw new AssertionError("no video track in " + file);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Same polling as elsewhere: at most 300 rounds of 100 ms looper time plus a 20 ms real
        // sleep, then one last check.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
