/*
 * Exercises the camera result activity with two generated MP4 segments in DCIM/Kwai: 1 s and 2 s
 * long, each 320x240. open() writes the segments into the fields first and second and delivers the
 * activity with their paths; every test starts from it, and the reshoot test calls it twice. The
 * save test waits for the export to be media-scanned, checks its folder, its MediaStore row and
 * its roughly 3 s duration, and then shares it through share(). The other tests check the result
 * the activity hands back for edit, reshoot and close, with choose() tapping a button in a tagged
 * confirmation dialog fragment.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;
import com.kwai.videoeditor.ui.fragment.CameraCompleteDialogFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.StoragePaths;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** The camera's result screen with two recorded segments: preview, save, share, edit, reshoot, close. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraCompleteTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own AppStart and
     * its own first and second files.
     */
    private final AppStart app = new AppStart();
    /**
     * Set by open(). The fields are used to tell the export apart from the input segments among
     * scanned paths, and to check that reshoot and close delete the segment files.
     */
    private File first;
    private File second;

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @After
    public void idle() {
        // Drains the main looper after each test so that work posted by the test's clicks runs
        // before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesTheSegmentsAsOneVideoAndSharesIt() throws Exception {
        CameraCompleteActivity screen = open();
        // the preview plays both segments: 1 s + 2 s
        assertTrue(screen.videoPlayer.isPlaying());
        assertEquals("00:03", ((TextView) screen.findViewById(R.id.camera_complete_all_time)).getText().toString());

        screen.findViewById(R.id.camera_complete_save).performClick();
        File saved = null;
        // Waits through up to 500 rounds of a 20 ms sleep, about 10 s, for a scanned path that is
        // neither input segment; any such path is taken to be the export.
        for (int i = 0; i < 500 && saved == null; i++) {
            Thread.sleep(20); // the export runs on its own thread
            shadowOf(Looper.getMainLooper()).idle();
            for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
                if (!path.equals(first.getPath()) && !path.equals(second.getPath())) {
                    saved = new File(path);
                }
            }
        }
        assertTrue("a scanned export", saved != null && saved.isFile());
        assertTrue(saved.getName(), saved.getName().startsWith("Kwai_") && saved.getName().endsWith(".mp4"));
        // The export must sit in the directory StoragePaths names, and that directory must be
        // directly under the public DCIM folder.
        assertEquals("the gallery folder", new File(StoragePaths.getExportDir()), saved.getParentFile());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), saved.getParentFile().getParentFile());
        // The selection matches the DATA column exactly against the export's path, so MediaStore
        // must hold exactly one video row for it; try-with-resources closes the cursor.
        try (Cursor listed = screen.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{saved.getPath()}, null)) {
            assertEquals(1, listed.getCount());
        }
        try (IsoFile mp4 = new IsoFile(saved.getPath())) {
            MovieHeaderBox header = mp4.getMovieBox().getMovieHeaderBox();
            // Duration in ms is duration * 1000 / timescale: for example, 3000 units at timescale
            // 1000 gives 3000 ms, and the delta accepts anything from 2900 to 3100.
            assertEquals(3000, header.getDuration() * 1000 / header.getTimescale(), 100);
        }

        screen.findViewById(R.id.camera_complete_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The More target must start a chooser whose wrapped send intent carries the export's file
        // URI as its stream extra.
        Intent more = share(screen, "More");
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        Intent send = more.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void editOpensTheEditorWithTheSegments() throws Exception {
        CameraCompleteActivity screen = open();
        screen.findViewById(R.id.camera_complete_edit).performClick();
        Activity top = app.settle();
        assertTrue(String.valueOf(top), top instanceof EditorActivity);
        // The result screen must set RESULT_OK and pass an all_media list naming the segments in
        // recording order.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<?> medias = (List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("all_media");
        List<String> paths = new ArrayList<>();
        for (Object media : medias) {
            paths.add(((Media) media).getPath());
        }
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), paths);
    }

    @Test
    public void reshootDeletesTheSegmentsAndCloseLeavesTheCamera() throws Exception {
        CameraCompleteActivity screen = open();
        screen.findViewById(R.id.camera_complete_back).performClick();
        // The TAG_BACK prompt is confirmed with dialog_view1_tv. That must finish the screen with
        // RESULT_CANCELED and delete both segment files.
        choose(screen, "TAG_BACK", R.id.dialog_view1_tv);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertFalse(first.exists() || second.exists());

        // open() writes fresh segment files, because the reshoot above deleted them.
        screen = open();
        screen.findViewById(R.id.camera_complete_off).performClick();
        choose(screen, "TAG_OFF", R.id.dialog_view1_tv);
        assertTrue(screen.isFinishing());
        // Close must finish with result code 107 rather than the cancel used by reshoot, and it
        // also deletes the segments.
        assertEquals("close: leave the camera too", 107, shadowOf(screen).getResultCode());
        assertFalse(first.exists() || second.exists());
    }

    /** Two recorded segments (1 s and 2 s) in the camera folder, shown on the result screen. */
    private CameraCompleteActivity open() throws Exception {
        AppStart.allowPermissions();
        // mkdirs creates the folder on first use; when the folder already exists it returns false,
        // which is ignored here.
        File kwai = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Kwai");
        kwai.mkdirs();
        first = TestMedia.video(new File(kwai, "Kwai_261216_101010_100.mp4"), 320, 240, 1);
        second = TestMedia.video(new File(kwai, "Kwai_261216_101012_200.mp4"), 320, 240, 2);
        // The activity receives both paths in recording order, together with append_mode false and
        // edit_mode 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraCompleteActivity.class)
                .putStringArrayListExtra("file_paths", new ArrayList<>(Arrays.asList(first.getPath(), second.getPath())))
                .putExtra("append_mode", false)
                .putExtra("edit_mode", 0);
        Activity screen = app.deliver(intent);
        assertTrue(String.valueOf(screen), screen instanceof CameraCompleteActivity);
        return (CameraCompleteActivity) screen;
    }

    private static void choose(CameraCompleteActivity screen, String tag, int button) {
        // Idling first lets the fragment transaction run so that findFragmentByTag can find the
        // dialog. Idling after the click lets its effects, such as finishing the activity, take
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        CameraCompleteDialogFragment dialog = (CameraCompleteDialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the share target with this label in the share dialog; returns the activity it started. */
    private static Intent share(Activity screen, String label) {
        RecyclerView targets = null;
        // Scans every attached fragment for one whose view contains share_recycler; if none does,
        // targets stays null and the assertion below fails.
        for (android.support.v4.app.Fragment f : ((CameraCompleteActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.share_recycler) != null) {
                targets = f.getView().findViewById(R.id.share_recycler);
            }
        }
        assertTrue("the share dialog shows", targets != null);
        // Only laid-out children are searched, so the label must be among the items that are
        // bound.
        for (int i = 0; i < targets.getChildCount(); i++) {
            View item = targets.getChildAt(i);
            if (label.equals(((TextView) item.findViewById(R.id.share_text_view)).getText().toString())) {
                item.performClick();
                // Advances one second of looper time so that delayed work started by the tap runs
                // before the started activity is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        // The message lists the screen's visible texts, which shows which labels were offered.
        throw new AssertionError("no share target " + label + " in " + AppStart.visibleTexts(screen));
    }
}
