package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AudioEffects;
import unnamed.TrailerProjectFactory;
import unnamed.VideoProjectDbHelper;
import unnamed.VideoSnapshotDbHelper;

/**
 * A project left in the editor when the app was killed (its snapshot still stored, nothing
 * holding it open) is offered for recovery on the next start; accepting reopens it in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverProjectTest {

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void unsavedProjectIsOfferedAndReopened() throws Exception {
        AppStart.allowPermissions();
        // Robolectric's StatFs reports 0 free bytes unless told: the data volume (where the app
        // looks while shared storage is not mounted) gets the figures of the app's files folder.
        File data = RuntimeEnvironment.getApplication().getFilesDir();
        long block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (data.getTotalSpace() / block),
                (int) (data.getFreeSpace() / block), (int) (data.getUsableSpace() / block));
        VideoProject project = leftInEditor();

        Activity home = new AppStart().deliver(AppStart.launcherIntent());
        assertTrue(home instanceof MainActivity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull("no recovery prompt", prompt);
        TextView title = prompt.findViewById(R.id.title_text);
        assertEquals(home.getString(R.string.editor_works_not_save_need_continue), title.getText().toString());

        // The editor itself is EditorActivityTest's; here it is enough that the app opens it on the stored project.
        prompt.findViewById(R.id.tv_btn_right).performClick();
        Intent next = nextStarted(home);
        assertNotNull("editor not opened", next);
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        VideoProject reopened = VideoProject.fromProto(
                AudioEffects.ProjectRecord.parseFrom(next.getByteArrayExtra("video_project")));
        assertEquals(project.getId(), reopened.getId());
        assertEquals(project.getTrackAssets().get(0).getPath(), reopened.getTrackAssets().get(0).getPath());
    }

    @Test
    public void continuingBeforeStorageIsAllowedKeepsAndReopensTheProject() throws Exception {
        // an earlier start set the app up; storage was taken back in the phone's settings since
        AppStart.allowPermissions();
        AppStart start = new AppStart();
        start.deliver(AppStart.launcherIntent()).finish();
        start.settle();
        VideoProject project = leftInEditor();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity home = start.deliver(AppStart.launcherIntent());
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the phone asks for storage and the user allows it
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertNotNull("storage not asked for", asked);
        shadowOf(home).clearNextStartedActivities();
        AppStart.allowPermissions();
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);

        Intent next = nextStarted(home);
        assertNotNull("editor not opened", next);
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, VideoSnapshotDbHelper.countSnapshots(project.getId()));
    }

    /** A draft of one photo whose snapshot is stored while no editor holds it open. */
    private static VideoProject leftInEditor() throws IOException {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "beach.png");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        Media media = new Media(1, photo.getPath(), 0, photo.lastModified(), Media.TYPE_IMAGE, 64, 48);
        VideoProject project = TrailerProjectFactory.INSTANCE.createProject(Collections.singletonList(media), 1);
        project.setState(VideoProjectState.STATE_DRAFT);
        VideoProjectDbHelper.insertProject(project);
        VideoSnapshotDbHelper.insertSnapshot(new VideoSnapshot(project, 0, "edit"));
        return project;
    }

    /** Runs the main looper and the background work until the activity starts another one, for up to ten seconds. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
