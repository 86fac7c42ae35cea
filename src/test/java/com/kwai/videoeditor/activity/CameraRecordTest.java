package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kwai.camerasdk.videoCapture.CameraControllerImpl;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.start.AppStart;

import java.io.File;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/** J32 camera: from the home screen's camera button, record one segment; J33: its result screen opens with it. */
@RunWith(RobolectricTestRunner.class)
public class CameraRecordTest {
    private static final int FRAMES = 20;

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void recordsASegmentAndOpensItsResultScreen() throws Exception {
        installBackCamera();
        AppStart.allowPermissions();
        AppStart start = new AppStart();
        Activity home = start.deliver(AppStart.launcherIntent());

        home.findViewById(R.id.fg_main_addpickvideo).performClick();
        CameraActivity camera = (CameraActivity) start.settle();
        Camera device = ((CameraControllerImpl) camera.getCameraEngine().getCameraController()).getCamera();
        assertTrue("the camera previews", device != null && shadowOf(device).isPreviewing());

        View shutter = camera.findViewById(R.id.camera_btn);
        shutter.performClick();
        for (int i = 0; i < FRAMES; i++) { // 2 s of preview at 10 frames a second
            deliverPreviewFrame(device, i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shutter.performClick();
        View done = camera.findViewById(R.id.video_btn_done);
        for (int i = 0; i < 250 && done.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20); // the recorder writes the file on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }

        // one segment: an MP4 whose video track holds every frame, as long as the time that passed, shown on screen
        assertEquals(View.VISIBLE, done.getVisibility());
        File[] videos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Kwai").listFiles();
        assertEquals(Arrays.toString(videos), 1, videos.length);
        long durationMs;
        try (IsoFile mp4 = new IsoFile(videos[0].getPath())) {
            TrackBox video = mp4.getMovieBox().getBoxes(TrackBox.class).get(0);
            assertEquals("vide", video.getMediaBox().getHandlerBox().getHandlerType());
            assertEquals(FRAMES, video.getSampleTableBox().getSampleSizeBox().getSampleCount());
            MovieHeaderBox header = mp4.getMovieBox().getMovieHeaderBox();
            durationMs = header.getDuration() * 1000 / header.getTimescale();
        }
        assertTrue("duration " + durationMs, durationMs >= 2000 && durationMs < 2500);
        String shown = camera.getString(R.string.record_video_time, new DecimalFormat("0.0").format(durationMs / 1000f), 1);
        assertEquals(shown, ((TextView) camera.findViewById(R.id.record_video_time_tv)).getText().toString());

        // the result screen opens with that segment and shows its length
        done.performClick();
        Activity result = start.settle();
        assertTrue(String.valueOf(result), result instanceof CameraCompleteActivity);
        assertEquals(Collections.singletonList(videos[0].getPath()), ((CameraCompleteActivity) result).filePaths);
        assertEquals("00:02", ((TextView) result.findViewById(R.id.camera_complete_all_time)).getText().toString());
    }

    /** The phone's back camera, with the lens data that Robolectric's camera leaves unset (kept for later opens). */
    private static void installBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera lens = Camera.open(0);
        lens.getParameters().set("focal-length", "4.0");
        lens.getParameters().set("horizontal-view-angle", "64.0");
        lens.getParameters().set("vertical-view-angle", "50.0");
        lens.release();
    }

    /** The camera hands an NV21 preview frame (a gradient moving with n) to its callback on the thread that opened it. */
    private static void deliverPreviewFrame(Camera device, int n) throws InterruptedException {
        Camera.Size size = device.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            nv21[i] = (byte) (i % size.width + n);
        }
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        Looper cameraLooper = null;
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("CameraThread".equals(looper.getThread().getName())) {
                cameraLooper = looper;
            }
        }
        CountDownLatch delivered = new CountDownLatch(1);
        new Handler(cameraLooper).post(() -> {
            shadowOf(device).invokePreviewCallback(nv21);
            delivered.countDown();
        });
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
    }
}
