/*
 * Robolectric tests of the export screen once an export has finished. Before each test,
 * exportDraft builds a one-photo draft, opens it in the editor, presses next_step and waits until
 * export_done_layout is visible. It leaves the project, photo and screen fields for the test to
 * use. bannerPreviewAndDone works through the banner, the preview and Done on that same screen
 * instance, while editAgainOpensClipsAsNewProject follows Edit again into a fresh editor. The
 * local stub servers start once for the class, before any setup runs.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;
import com.kwai.videoeditor.stubserver.LocalApiServer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.VideoProjectDbHelper;

/**
 * The finished export screen shows the server's banners (a tap opens the banner's link), plays
 * the exported file in the preview, goes to My works on Done, and reopens the clips in the editor as
 * a new project on Edit again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportDoneTest {

    /**
     * Each settle() result is taken as the activity now in front after a click.
     */
    private final AppStart app = new AppStart();
    private File photo;
    /**
     * The exported draft; its id reloads the stored copy through VideoProjectDbHelper, which
     * carries the export path and state.
     */
    private VideoProject project;
    private Activity screen;

    @BeforeClass
    public static void servers() {
        // Started once for the class; the banner test looks for their getBanner request in
        // LocalApiServer's log.
        AppStart.startServers();
    }

    /** A draft of one photo, exported from the editor until the screen shows the finished export. */
    @Before
    public void exportDraft() throws Exception {
        AppStart.allowPermissions();
        photo = TestMedia.photo("lake.jpg", 320, 240, Color.GREEN);
        project = TestMedia.photoDraft(photo, 320, 240);

        Activity editor = app.openDraft(project);
        editor.findViewById(R.id.next_step).performClick();
        screen = app.settle();
        // Checked before waiting, so a wrong activity fails here with its class in the message
        // instead of failing on a view it does not have.
        assertTrue("export screen shows, not " + screen, screen instanceof ExportActivity);
        // The export runs in the background, so the looper is advanced until the finished layout
        // shows.
        waitFor(() -> screen.findViewById(R.id.export_done_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bannerPreviewAndDone() throws Exception {
        // Read first so the preview's arg_path extra can be compared with the stored export path.
        String exported = VideoProjectDbHelper.loadProject(project.getId()).getExportUrl();
        waitFor(() -> screen.findViewById(R.id.iv_adv).getVisibility() == View.VISIBLE);
        assertTrue(LocalApiServer.shared().requestLog().contains("POST /rest/n/kmovie/app/getBanner"));
        screen.findViewById(R.id.iv_adv).performClick();
        // Robolectric records the started intent instead of opening it; either of the two stub
        // banner links is accepted.
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), Arrays.asList("https://web.example/activity/summer",
                "https://web.example/famous").contains(link.getDataString()));

        screen.findViewById(R.id.preview_controller).performClick();
        Activity preview = app.settle();
        assertTrue("preview shows, not " + preview, preview instanceof MainPreviewActivity);
        assertEquals(exported, preview.getIntent().getStringExtra("arg_path"));
        preview.findViewById(R.id.main_preview_view).performClick();
        app.settle();
        String time = ((TextView) preview.findViewById(R.id.main_preview_time)).getText().toString();
        // The time label's total must read 00:02, the length of the exported one-photo draft.
        assertTrue(time, time.endsWith("/00:02"));
        // Finished so that the settle after Done reports the next screen rather than the preview.
        preview.finish();

        screen.findViewById(R.id.export_ok).performClick();
        assertTrue(app.settle() instanceof ProjectDirActivity);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editAgainOpensClipsAsNewProject() throws Exception {
        screen.findViewById(R.id.edit_again).performClick();

        Activity editor = app.settle();
        assertTrue("editor shows, not " + editor, editor instanceof EditorActivity);
        VideoProject reopened = ((EditorActivity) editor).videoEditor.getVideoProject();
        // Edit again must make a project with a new id whose first track is the same photo, while
        // the original stays exported.
        assertNotEquals(project.getId(), reopened.getId());
        assertEquals(photo.getPath(), reopened.getTrackAssets().get(0).getPath());
        assertEquals(VideoProjectState.STATE_EXPORTED, VideoProjectDbHelper.loadProject(project.getId()).getState());
    }

    /**
     * Polls up to 300 rounds, each advancing the main looper by 100 ms and sleeping 20 ms so
     * background threads can run. The final assert checks once more, so a condition met in the
     * last round still passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
