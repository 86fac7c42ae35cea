/*
 * Exercises VideoProjectDbHelper and VideoSnapshotDbHelper. The first test saves a project with
 * one clip, loads it back, takes two undo snapshots and reads the pair, then deletes the project.
 * The second checks the order in which listed projects come back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.VideoSnapshot;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The project table under the home screen, the directory and the editor's drafts (greenDAO on SQLite). */
@RunWith(RobolectricTestRunner.class)
public class ProjectStoreTest {

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void aProjectComesBackWithItsClipsAndUndoSnapshotsAndGoesAwayWhenDeleted() {
        // The last argument sets both the create and the modify time to 10.
        VideoProject project = project("Trip", VideoProjectState.STATE_EXPORTED, 10);
        VideoTrackAsset clip = VideoTrackAsset.newInstance();
        clip.setPath("/sdcard/DCIM/trip.mp4");
        clip.setSpeed(2.0);
        clip.setRotation(VideoTrackAsset.EDITOR_VALUE_ROATETYPE_90);
        ArrayList<VideoTrackAsset> clips = new ArrayList<>();
        clips.add(clip);
        project.setTrackAssets(clips);
        long id = VideoProjectDbHelper.insertProject(project);

        VideoProject loaded = VideoProjectDbHelper.loadProject(id);
        assertEquals("Trip", loaded.getTitle());
        assertEquals(VideoProjectState.STATE_EXPORTED, loaded.getState());
        assertEquals(1, loaded.getTrackAssets().size());
        assertEquals("/sdcard/DCIM/trip.mp4", loaded.getTrackAssets().get(0).getPath());
        assertEquals(2.0, loaded.getTrackAssets().get(0).getSpeed(), 0);
        // The 90-degree rotation constant loads back as 90.
        assertEquals(90, loaded.getTrackAssets().get(0).getRotation());

        // two undo steps: undo hands back the newest and the one before it, and drops the newest
        VideoSnapshotDbHelper.insertSnapshot(new VideoSnapshot(loaded, 0, "two clips"));
        loaded.getTrackAssets().get(0).setSpeed(0.5);
        // The speed change goes into the project before the second snapshot, and the undo
        // assertions expect 0.5 in that snapshot.
        loaded.syncTrackModels();
        VideoSnapshotDbHelper.insertSnapshot(new VideoSnapshot(loaded, 0, "slower"));
        android.util.Pair<VideoSnapshot, VideoSnapshot> undo = VideoSnapshotDbHelper.getLatestPair(id);
        assertEquals("slower", undo.first.getTips());
        assertEquals(0.5, undo.first.getVideoProject().getTrackAssets().get(0).getSpeed(), 0);
        assertEquals(2.0, undo.second.getVideoProject().getTrackAssets().get(0).getSpeed(), 0);
        assertEquals("/sdcard/DCIM/trip.mp4", undo.second.getVideoProject().getTrackAssets().get(0).getPath());
        // Two snapshots were inserted and getLatestPair dropped the newest, so one remains.
        assertEquals(1, VideoSnapshotDbHelper.countSnapshots(id));

        VideoProjectDbHelper.deleteProject(loaded.getId());
        // Once the project is deleted, loading its id gives null.
        assertNull(VideoProjectDbHelper.loadProject(id));
    }

    @Test
    public void draftsComeFirstThenExportedProjectsEachNewestFirst() {
        // Modify times 1 to 4 are inserted out of order, so the expected order must come from
        // state and time, not from insertion.
        VideoProjectDbHelper.insertProject(project("old draft", VideoProjectState.STATE_DRAFT, 1));
        VideoProjectDbHelper.insertProject(project("new export", VideoProjectState.STATE_EXPORTED, 4));
        VideoProjectDbHelper.insertProject(project("new draft", VideoProjectState.STATE_DRAFT, 3));
        VideoProjectDbHelper.insertProject(project("old export", VideoProjectState.STATE_EXPORTED, 2));

        List<String> titles = new ArrayList<>();
        for (VideoProject p : VideoProjectDbHelper.listProjects()) {
            titles.add(p.getTitle());
        }
        assertEquals(Arrays.asList("new draft", "old draft", "new export", "old export"), titles);
        // The recent list takes the first three of that same order: both drafts, then the newest
        // export.
        assertEquals(3, VideoProjectDbHelper.listRecentProjects(3).size());
        assertEquals("new export", VideoProjectDbHelper.listRecentProjects(3).get(2).getTitle());
    }

    /**
     * The create and modify times get the same value, so either one gives the same order.
     */
    private static VideoProject project(String title, VideoProjectState state, long modified) {
        VideoProject project = new VideoProject();
        project.setTitle(title);
        project.setState(state);
        project.setCreateTime(modified);
        project.setModifyTime(modified);
        return project;
    }
}
