/*
 * Drives the projects directory end to end under Robolectric. Setup writes a draft and an exported
 * project straight into the project database, launches the home screen through AppStart and clicks
 * into the directory, and each test then works the "more" sheet of the exported cell. The two
 * stored projects, the directory activity and its grid are set fresh for every test in
 * openDirectory. Background work is drained by idle and waitFor, which step the main looper in 100
 * ms slices and sleep so other threads can post back. Dialogs are read through
 * ShadowDialog.getLatestDialog, so each one must be fetched right after the click that opens it.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AudioEffects;
import unnamed.TrailerProjectFactory;
import unnamed.VideoProjectDbHelper;

/**
 * The projects directory, opened from the home screen's "my works" title, lists drafts then
 * exported projects in its grid; from "more" on an exported one, delete removes its database row
 * and its cell, and edit opens the editor on a copy.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDirActivityTest {

    @BeforeClass
    public static void servers() {
        // Starts AppStart's servers once for the class, before any setup below launches the app.
        AppStart.startServers();
    }

    /**
     * Kept so the tests can compare ids and states with what the database and the editor intent
     * hold after each action.
     */
    private VideoProject draft;
    private VideoProject exported;
    /**
     * Set in openDirectory once the directory is confirmed to be the screen on top.
     */
    private ProjectDirActivity dir;
    private RecyclerView grid;

    /** Stores a draft and an exported project, then opens the directory from the home screen. */
    @Before
    public void openDirectory() throws Exception {
        // Granted first, before files are written to shared storage and before the home screen is
        // launched.
        AppStart.allowPermissions();
        // Robolectric's StatFs reports 0 free bytes unless told: the data volume (where the app
        // looks while shared storage is not mounted) gets the figures of the app's files folder.
        File data = RuntimeEnvironment.getApplication().getFilesDir();
        // Each size in bytes becomes a count of BLOCK_SIZE blocks, cast to int because
        // registerStats takes int counts.
        long block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (data.getTotalSpace() / block),
                (int) (data.getFreeSpace() / block), (int) (data.getUsableSpace() / block));
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // mkdirs creates the folder if it is missing; its result is ignored, so a folder that
        // already exists is fine.
        dcim.mkdirs();
        // Modify times 1000 and 2000 give the two projects a fixed order; the checks below expect
        // the draft in cell 0 and the exported project in cell 1.
        draft = storeProject(new File(dcim, "draft.png"), VideoProjectState.STATE_DRAFT, 1000);
        exported = storeProject(new File(dcim, "trip.png"), VideoProjectState.STATE_EXPORTED, 2000);

        AppStart start = new AppStart();
        // deliver returns the activity the launcher intent lands on; the click on the title bar
        // starts the next one, which settle then returns.
        Activity home = start.deliver(AppStart.launcherIntent());
        home.findViewById(R.id.production_title_bar).performClick();
        Activity shown = start.settle();
        assertTrue("projects directory not shown: " + shown, shown instanceof ProjectDirActivity);
        dir = (ProjectDirActivity) shown;
        grid = dir.findViewById(R.id.main_recycler);
        // Items load asynchronously, so the count is polled until both stored projects are listed.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Only the draft's cell shows the draft label and the exported cell hides it, which
        // confirms which project sits at each position.
        assertEquals(dir.getString(R.string.editor_draft), ((TextView) cell(0).findViewById(R.id.main_video_item_label)).getText().toString());
        assertEquals(View.GONE, cell(1).findViewById(R.id.main_video_item_label).getVisibility());
    }

    @Test
    public void deleteExportedProject() throws Exception {
        // Position 1 is the exported project, as asserted in openDirectory.
        Dialog sheet = openMoreSheet(1);
        sheet.findViewById(R.id.dialog_main_delete_view).performClick();
        idle();
        // Delete opens a second dialog, so the newest dialog must differ from the sheet; reading
        // it before idle would return the sheet itself.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != sheet);
        confirm.findViewById(R.id.dialog_delete_video).performClick();

        // Only the exported row is gone: the grid drops to one cell and the draft can still be
        // loaded.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertNull(VideoProjectDbHelper.loadProject(exported.getId()));
        assertNotNull(VideoProjectDbHelper.loadProject(draft.getId()));
    }

    /** Editing an exported project opens the editor on a new copy; the exported one stays. */
    @Test
    public void editExportedProjectOpensCopy() throws Exception {
        Dialog sheet = openMoreSheet(1);
        sheet.findViewById(R.id.dialog_main_edit_view).performClick();
        Intent next = null;
        // Polls up to 50 rounds of idle, each advancing 1 s of looper time, because the copy is
        // made before the editor starts. getNextStartedActivity removes the intent it returns, so
        // it is read once per round.
        for (int i = 0; i < 50 && next == null; i++) {
            idle();
            next = shadowOf(dir).getNextStartedActivity();
        }
        assertNotNull("editor not opened", next);
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the project as proto bytes under the video_project extra, and
        // parsing them gives back the copy to check.
        VideoProject copy = VideoProject.fromProto(AudioEffects.ProjectRecord.parseFrom(next.getByteArrayExtra("video_project")));
        assertTrue(copy.getId() != exported.getId());
        assertEquals(VideoProjectState.STATE_CREATE, copy.getState());
        assertEquals(exported.getTrackAssets().get(0).getPath(), copy.getTrackAssets().get(0).getPath());
        // The stored exported project keeps its state, so editing did not change it in place.
        assertEquals(VideoProjectState.STATE_EXPORTED, VideoProjectDbHelper.loadProject(exported.getId()).getState());
    }

    private View cell(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers use only 0 and 1 after the count check.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private Dialog openMoreSheet(int position) throws InterruptedException {
        cell(position).findViewById(R.id.main_video_item_more).performClick();
        // The sheet acts once the project is read back from the database.
        idle();
        // After idle the newest dialog is the sheet opened by the click.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Writes a real 64×48 PNG, wraps it as an image Media and builds a one-clip project. State and
     * modify time are set before the insert, so the stored row carries both.
     */
    private static VideoProject storeProject(File photo, VideoProjectState state, long modifyTime) throws Exception {
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        Media media = new Media(modifyTime, photo.getPath(), 0, photo.lastModified(), Media.TYPE_IMAGE, 64, 48);
        VideoProject project = TrailerProjectFactory.INSTANCE.createProject(Collections.singletonList(media), 1);
        project.setState(state);
        project.setModifyTime(modifyTime);
        VideoProjectDbHelper.insertProject(project);
        return project;
    }

    /**
     * Advances the main looper ten times by 100 ms (1 s in all), sleeping 20 ms after each step so
     * real background threads can finish. Unlike waitFor it asserts nothing.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Runs up to 100 rounds (10 s of looper time, about 2 s of real sleep) and stops early once
     * the condition holds; the final check fails with "timed out" if it never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
