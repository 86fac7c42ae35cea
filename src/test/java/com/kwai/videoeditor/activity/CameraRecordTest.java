/*
 * Drives the camera activity opened from the home screen's camera button, with Robolectric's
 * camera shadow acting as the device. Preview frames are pushed by hand: deliverPreviewFrame
 * builds an NV21 frame and invokes the shadow's preview callback on the controller's camera
 * thread. onCameraThread reaches that thread by reflection, posts work and waits for it, so it
 * also acts as a barrier for camera work queued earlier. touch synthesizes one- and two-finger
 * MotionEvents, recordSegment wraps one shutter press, the frames and a second press, and
 * panelItem lays out the effect list so its rows can be clicked. The tests check the recorded MP4,
 * segment deletion, the photo output, torch, ratio, focus, zoom and camera switching, and that
 * filter and beauty choices reach the effect controller and CameraPrefs.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.camerasdk.videoCapture.CameraControllerImpl;
import com.kwai.video.westeros.Westeros;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.ui.fragment.CameraCompleteDialogFragment;

import java.io.File;

import unnamed.CameraPrefs;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** The camera, from the home screen's camera button: record, delete a segment, photo, device controls, filter/beauty panels; the result screen opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraRecordTest {
    /**
     * Twenty frames, one every 100 ms of looper time, make a 2 s segment whose video track must
     * hold 20 samples.
     */
    private static final int FRAMES = 20;

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    /** Runs what the last clicks left queued (the buttons' debounce re-enables clicks from there). */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsASegmentAndOpensItsResultScreen() throws Exception {
        AppStart.allowPermissions();
        AppStart start = new AppStart();
        Activity home = start.deliver(AppStart.launcherIntent());

        home.findViewById(R.id.fg_main_addpickvideo).performClick();
        CameraActivity camera = (CameraActivity) start.settle();
        // The controller holds the android.hardware.Camera it opened, so the shadow of that camera
        // can report whether preview started.
        Camera device = ((CameraControllerImpl) camera.getCameraEngine().getCameraController()).getCamera();
        assertTrue("the camera previews", device != null && shadowOf(device).isPreviewing());

        View shutter = camera.findViewById(R.id.camera_btn);
        // The first press starts recording; the second press, after the frames, stops it.
        shutter.performClick();
        for (int i = 0; i < FRAMES; i++) { // 2 s of preview at 10 frames a second
            deliverPreviewFrame(camera, i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shutter.performClick();
        View done = camera.findViewById(R.id.video_btn_done);
        // Waits up to 250 rounds of 20 ms, about 5 s of real time, for the done button to become
        // visible.
        for (int i = 0; i < 250 && done.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20); // the recorder writes the file on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }

        // one segment: an MP4 whose video track holds every frame, as long as the time that passed, shown on screen
        assertEquals(View.VISIBLE, done.getVisibility());
        // After one segment, exactly one file may be in DCIM/Kwai.
        File[] videos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Kwai").listFiles();
        assertEquals(Arrays.toString(videos), 1, videos.length);
        long durationMs;
        try (IsoFile mp4 = new IsoFile(videos[0].getPath())) {
            // The first track must be video, with handler type vide, and its sample size box must
            // count one sample for each delivered frame.
            TrackBox video = mp4.getMovieBox().getBoxes(TrackBox.class).get(0);
            assertEquals("vide", video.getMediaBox().getHandlerBox().getHandlerType());
            assertEquals(FRAMES, video.getSampleTableBox().getSampleSizeBox().getSampleCount());
            MovieHeaderBox header = mp4.getMovieBox().getMovieHeaderBox();
            durationMs = header.getDuration() * 1000 / header.getTimescale();
        }
        // The 2500 ms upper bound leaves 500 ms of slack above the 2 s of looper time that was
        // advanced.
        assertTrue("duration " + durationMs, durationMs >= 2000 && durationMs < 2500);
        // record_video_time takes the seconds to one decimal place and the segment count: for
        // example, 2040 ms becomes "2.0" with count 1.
        String shown = camera.getString(R.string.record_video_time, new DecimalFormat("0.0").format(durationMs / 1000f), 1);
        assertEquals(shown, ((TextView) camera.findViewById(R.id.record_video_time_tv)).getText().toString());

        // the result screen opens with that segment and shows its length
        done.performClick();
        Activity result = start.settle();
        assertTrue(String.valueOf(result), result instanceof CameraCompleteActivity);
        // filePaths, read directly from the activity, must list only the recorded file.
        assertEquals(Collections.singletonList(videos[0].getPath()), ((CameraCompleteActivity) result).filePaths);
        // A segment of 2.0 to 2.5 s is shown as 00:02.
        assertEquals("00:02", ((TextView) result.findViewById(R.id.camera_complete_all_time)).getText().toString());
    }

    @Test
    public void deletesTheLastSegmentAndTakesAPhoto() throws Exception {
        AppStart.allowPermissions();
        AppStart start = new AppStart();
        start.deliver(AppStart.launcherIntent()).findViewById(R.id.fg_main_addpickvideo).performClick();
        CameraActivity camera = (CameraActivity) start.settle();
        Camera device = ((CameraControllerImpl) camera.getCameraEngine().getCameraController()).getCamera();
        File kwai = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Kwai");

        // two quick segments (well within one second), then delete the last one through its prompt
        recordSegment(camera, 3);
        recordSegment(camera, 3);
        // Each three-frame segment writes its own file, so two recordings leave two files.
        assertEquals(Arrays.toString(kwai.list()), 2, kwai.list().length);
        // listFiles returns files in no fixed order, so the first segment is taken to be the one
        // whose name sorts lower; this relies on the names sorting in recording order.
        String first = kwai.listFiles()[0].getName().compareTo(kwai.listFiles()[1].getName()) < 0
                ? kwai.listFiles()[0].getPath() : kwai.listFiles()[1].getPath();
        // The delete button only opens a prompt. The fragment under delete_video_confirm_tag must
        // be confirmed before a file is removed.
        camera.findViewById(R.id.video_btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CameraCompleteDialogFragment prompt = (CameraCompleteDialogFragment)
                camera.getSupportFragmentManager().findFragmentByTag("delete_video_confirm_tag");
        prompt.getView().findViewById(R.id.dialog_view1_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {new File(first).getName()}, kwai.list());
        String left;
        try (IsoFile mp4 = new IsoFile(first)) {
            MovieHeaderBox header = mp4.getMovieBox().getMovieHeaderBox();
            // The duration in seconds to one decimal place: for example, 300 units at timescale
            // 1000 gives "0.3", which the time label must show with count 1.
            left = new DecimalFormat("0.0").format(header.getDuration() / (float) header.getTimescale());
        }
        assertEquals(camera.getString(R.string.record_video_time, left, 1),
                ((TextView) camera.findViewById(R.id.record_video_time_tv)).getText().toString());

        // photo mode: the shutter writes a JPEG of the preview and opens the result screen with it
        ViewGroup modes = camera.findViewById(R.id.camera_indicator);
        // The indicator's second child is tapped to enter photo mode.
        modes.getChildAt(1).performClick();
        // A frame is delivered before the shutter is pressed so there is a preview image to
        // capture.
        deliverPreviewFrame(camera, 7);
        camera.findViewById(R.id.camera_btn).performClick();
        Activity result = null;
        // Retries settle, with 20 ms sleeps, up to 250 times until the result activity is on top.
        for (int i = 0; i < 250 && !(result instanceof CameraCompleteActivity); i++) {
            Thread.sleep(20);
            result = start.settle();
        }
        assertTrue(String.valueOf(result), result instanceof CameraCompleteActivity);
        String photo = ((CameraCompleteActivity) result).filePaths.get(0);
        assertTrue(photo, photo.startsWith(kwai.getPath()) && photo.endsWith(".jpg"));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without decoding any pixels.
        jpeg.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo, jpeg);
        Camera.Size preview = device.getParameters().getPreviewSize();
        byte[] head = Arrays.copyOf(Files.readAllBytes(new File(photo).toPath()), 2);
        // The first two bytes must be the JPEG start-of-image marker.
        assertArrayEquals("a JPEG", new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
        // The expected size is a 9:16 crop of the full preview height, using integer division: for
        // example, a 480-row preview gives 270x480.
        assertEquals("the preview's rows, cropped to 9:16", preview.height * 9 / 16 + "x" + preview.height,
                jpeg.outWidth + "x" + jpeg.outHeight);
    }

    @Test
    public void torchRatioFocusZoomAndCameraSwitchReachTheCamera() throws Exception {
        AppStart.allowPermissions();
        AppStart start = new AppStart();
        start.deliver(AppStart.launcherIntent()).findViewById(R.id.fg_main_addpickvideo).performClick();
        CameraActivity camera = (CameraActivity) start.settle();
        CameraControllerImpl controller = (CameraControllerImpl) camera.getCameraEngine().getCameraController();
        // it opens on the front camera, where the torch button is greyed and refuses with a tip
        assertTrue(controller.isFrontCamera());
        camera.findViewById(R.id.flash_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tip is read from the custom toast layout by toastText.
        assertEquals(camera.getString(R.string.all_camera_front_no_flashlight), toastText());

        // switch to the back camera: it is opened and previews
        camera.findViewById(R.id.switch_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch reopens the camera on the camera thread. Each round flushes that thread and
        // the main looper, up to 100 times, until camera id 0 is open and previewing.
        for (int i = 0; i < 100 && !(ShadowCamera.getLastOpenedCameraId() == 0 && controller.getCamera() != null
                && shadowOf(controller.getCamera()).isPreviewing()); i++) {
            onCameraThread(camera, () -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(controller.isFrontCamera());
        assertEquals("the back camera is open", 0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(controller.getCamera()).isPreviewing());
        Camera.Parameters lens = controller.getCamera().getParameters();

        // torch on, torch off
        camera.findViewById(R.id.flash_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty task on the camera thread waits until the flash change queued there has been
        // applied.
        onCameraThread(camera, () -> { });
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, lens.getFlashMode());
        camera.findViewById(R.id.flash_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        onCameraThread(camera, () -> { });
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, lens.getFlashMode());

        // ratio 1:1 from the size menu: the camera's picture is cropped square
        assertNotEquals(controller.getPreviewSize().getWidth(), controller.getPreviewSize().getHeight());
        camera.findViewById(R.id.size_change_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ratio menu is a PopupWindow, and the application's shadow returns the latest one
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.layout_1_1).performClick();
        onCameraThread(camera, () -> { });
        assertEquals("a square crop", controller.getPreviewSize().getHeight(), controller.getPreviewSize().getWidth());

        // tap to focus: one focus area around the tapped point, focus mode auto
        View preview = camera.findViewById(R.id.videoView);
        // The tap is at a quarter of the width and a quarter of the height, in the upper-left part
        // of the preview.
        touch(preview, MotionEvent.ACTION_DOWN, 0, new float[] {preview.getWidth() / 4f, preview.getHeight() / 4f});
        touch(preview, MotionEvent.ACTION_UP, 0, new float[] {preview.getWidth() / 4f, preview.getHeight() / 4f});
        // Advances 400 ms of looper time and then flushes the camera thread, so any focus request
        // the tap posts is applied before the parameters are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        onCameraThread(camera, () -> { });
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, lens.getFocusMode());
        assertEquals(1, lens.getFocusAreas().size());
        Rect area = lens.getFocusAreas().get(0).rect;
        // Camera focus areas use coordinates from -1000 to 1000 centred on zero, so an upper-left
        // tap gives a centre with negative x and y.
        assertTrue("in the upper left of the picture: " + area, area.centerX() < 0 && area.centerY() < 0);

        // pinch out by half as much again: the camera zooms in, to no more than 1.5x
        float cx = preview.getWidth() / 2f;
        float cy = preview.getHeight() / 2f;
        // The two fingers start span from the centre on either side, so together they are half the
        // view's width apart.
        float span = preview.getWidth() / 4f;
        touch(preview, MotionEvent.ACTION_DOWN, 0, new float[] {cx - span, cy});
        touch(preview, MotionEvent.ACTION_POINTER_DOWN, 1, new float[] {cx - span, cy, cx + span, cy});
        for (int step = 1; step <= 10; step++) {
            // Each of the 10 moves widens the half-distance by 5% of span, so step 10 reaches 1.5
            // * span and the fingers end 1.5 times as far apart as they started.
            float half = span * (1 + step / 20f);
            touch(preview, MotionEvent.ACTION_MOVE, 0, new float[] {cx - half, cy, cx + half, cy});
        }
        // The pointer index shifted into the action says which finger lifts; the positions match
        // the last move.
        touch(preview, MotionEvent.ACTION_POINTER_UP, 1, new float[] {cx - 1.5f * span, cy, cx + 1.5f * span, cy});
        touch(preview, MotionEvent.ACTION_UP, 0, new float[] {cx - 1.5f * span, cy});
        onCameraThread(camera, () -> { });
        // getZoomRatios lists ratios in hundredths, for example 150 for 1.5x, and is indexed by
        // the current zoom step.
        float zoom = lens.getZoomRatios().get(lens.getZoom()) / 100f;
        assertTrue("zoom " + zoom, zoom > 1f && zoom <= 1.5f);

        // and back to the front camera
        camera.findViewById(R.id.switch_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until camera id 1 is the last one opened, flushing both threads between checks.
        for (int i = 0; i < 100 && ShadowCamera.getLastOpenedCameraId() != 1; i++) {
            onCameraThread(camera, () -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(controller.isFrontCamera());
        assertEquals("the front camera is open", 1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void filterAndBeautyChoicesReachTheEffectEngineAndAreKept() throws Exception {
        AppStart.allowPermissions();
        AppStart start = new AppStart();
        start.deliver(AppStart.launcherIntent()).findViewById(R.id.fg_main_addpickvideo).performClick();
        CameraActivity camera = (CameraActivity) start.settle();
        // The panels write to this effect controller, and the asserts read its getters.
        Westeros.FaceMagicController effects = camera.westeros.getFaceMagicController();
        View filterButton = camera.findViewById(R.id.filter_btn);
        View beautyButton = camera.findViewById(R.id.beauty_btn);
        // Waits, up to about 5 s, until both buttons are enabled.
        for (int i = 0; i < 250 && !(filterButton.isEnabled() && beautyButton.isEnabled()); i++) {
            Thread.sleep(20); // the filter and beauty lists load on a worker
            shadowOf(Looper.getMainLooper()).idle();
        }

        // filter panel: pick "Warm", tap it again for its strength, slide to 40
        filterButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_effect_layout).getVisibility());
        // Position 1 is expected to be Warm; the first tap applies it at strength 0.8.
        panelItem(camera, 1).performClick();
        assertTrue(effects.getLookupPath(), effects.getLookupPath().endsWith("warm.png"));
        assertEquals(0.8f, effects.getLookupIntensity(), 1e-6);
        // A second tap on the item already selected opens the strength slider.
        panelItem(camera, 1).performClick();
        SeekBar strength = camera.findViewById(R.id.filter_value_seek_bar);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.filter_value_layout).getVisibility());
        // Setting 40 on the bar must give a lookup intensity of 0.4 and store 40 in CameraPrefs.
        strength.setProgress(40);
        assertEquals(0.4f, effects.getLookupIntensity(), 1e-6);
        assertEquals("Warm", CameraPrefs.INSTANCE.getCameraFilter().getFilterName());
        assertEquals(40f, CameraPrefs.INSTANCE.getCameraFilter().getIntensity(), 0);
        // another filter, then "Warm" again: it comes back at 40
        panelItem(camera, 2).performClick();
        assertNotEquals("Warm", CameraPrefs.INSTANCE.getCameraFilter().getFilterName());
        // Going back to Warm after another filter must restore the kept strength of 0.4 rather
        // than 0.8.
        panelItem(camera, 1).performClick();
        assertTrue(effects.getLookupPath(), effects.getLookupPath().endsWith("warm.png"));
        assertEquals(0.4f, effects.getLookupIntensity(), 1e-6);
        assertEquals("Warm", CameraPrefs.INSTANCE.getCameraFilter().getFilterName());
        assertEquals(40f, CameraPrefs.INSTANCE.getCameraFilter().getIntensity(), 0);
        // Tapping outside the panel closes it before the beauty panel opens.
        camera.findViewById(R.id.camera_effect_layout_outside).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // beauty panel: the strongest level (3)
        beautyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Level 3 must set bright and soften to 0.75 and deform to 0.6, and store level 3.
        panelItem(camera, 3).performClick();
        assertEquals(0.75f, effects.getBright(), 1e-6);
        assertEquals(0.75f, effects.getSoften(), 1e-6);
        assertEquals(0.6f, effects.getDeformIntensity(), 1e-6);
        assertEquals(3, CameraPrefs.INSTANCE.getBeautyLevel());
    }

    /** The item at position in the open effect panel's list. */
    private static View panelItem(CameraActivity camera, int position) {
        RecyclerView list = camera.findViewById(R.id.camera_effect_list_view);
        // Measuring and laying out the list at 2000x300 makes the RecyclerView bind view holders;
        // without a layout, findViewHolderForAdapterPosition has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String toastText() {
        // The text is read from the toast's custom view, because the toast shows it through
        // custom_toast_tv.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_tv)).getText().toString();
    }

    private static void touch(View view, int action, int pointer, float[] xy) {
        // xy holds one x,y pair per finger, so count is half its length; pointer ids run from 0 in
        // that order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The pointer index goes into the action's index bits, which ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP need in order to say which finger changed.
        int masked = action | (pointer << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The down time and event time are both now; meta state, buttons, edge flags and source
        // are zero, and precision is 1.
        MotionEvent event = MotionEvent.obtain(now, now, masked, count, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the dispatched event to MotionEvent's pool.
        event.recycle();
        // Advances one 16 ms frame of looper time after each event so that work the view posted
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** One press of the shutter, frames of preview at 10 a second, a second press; waits for the segment. */
    private static void recordSegment(CameraActivity camera, int frames) throws Exception {
        View shutter = camera.findViewById(R.id.camera_btn);
        View done = camera.findViewById(R.id.video_btn_done);
        shutter.performClick();
        for (int i = 0; i < frames; i++) {
            deliverPreviewFrame(camera, i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shutter.performClick();
        for (int i = 0; i < 250 && done.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, done.getVisibility());
    }

    /** The camera hands an NV21 preview frame (a gradient moving with n) to its callback on the controller's camera thread. */
    private static void deliverPreviewFrame(CameraActivity camera, int n) throws Exception {
        CameraControllerImpl controller = (CameraControllerImpl) camera.getCameraEngine().getCameraController();
        Camera device = controller.getCamera();
        Camera.Size size = device.getParameters().getPreviewSize();
        // NV21 is a full-size Y plane followed by interleaved VU at quarter size, so it needs
        // width * height * 3 / 2 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            // Luma is the column index plus n, truncated to a byte, so the gradient shifts with
            // each frame number.
            nv21[i] = (byte) (i % size.width + n);
        }
        // Chroma 128 is the neutral value, which leaves a grey-scale picture.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        onCameraThread(camera, () -> shadowOf(device).invokePreviewCallback(nv21));
    }

    /** Runs work on the camera controller's thread (after what is queued there) and waits for it. */
    private static void onCameraThread(CameraActivity camera, Runnable work) throws Exception {
        // cameraThreadHandler is a private field of CameraControllerImpl, read here by reflection;
        // renaming it breaks every test in this class.
        Field thread = CameraControllerImpl.class.getDeclaredField("cameraThreadHandler");
        thread.setAccessible(true);
        Handler handler = (Handler) thread.get(camera.getCameraEngine().getCameraController());
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            work.run();
            done.countDown();
        });
        // A Handler runs posts in order, so the work runs after whatever was queued before it. The
        // assertion fails if that does not happen within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
