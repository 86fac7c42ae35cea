/*
 * Robolectric tests of export from the editor's next_step button through the export screen and its
 * service. Each test builds media, stores a draft through export(List), opens it in the editor and
 * presses export. It then polls the database, the notifications or the screen until the outcome
 * shows. Helpers read results back from the MP4 with mp4parser, from the export directory by the
 * Acme_ prefix, and from Robolectric's notification manager. The photos and project fields are
 * filled by export and read by the assertions, so each test calls export before anything that
 * reads them.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;
import com.kwai.videoeditor.stubserver.StubFiles;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MediaHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;

import unnamed.BitmapUtil;
import unnamed.StoragePaths;
import unnamed.TrailerProjectFactory;
import unnamed.VideoProjectDbHelper;

/**
 * The editor's export button opens the export screen; the export service writes the MP4,
 * stores the project as exported, tells the media scanner and posts a notification that reopens
 * the screen; clips of other frame rates export at their whole length. Cancelling returns to the
 * editor and leaves nothing; a clip that goes missing fails the export and returns to the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    private final AppStart app = new AppStart();
    /**
     * Photos made by export(long...) in order: the first is blue and later ones red;
     * clipRemovedDuringExportFailsIt deletes the second.
     */
    private final List<File> photos = new ArrayList<>();
    /**
     * Set by export(List); stored() reloads it by id to see the state the service wrote.
     */
    private VideoProject project;

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Before
    public void setUp() throws Exception {
        // Granted before each test, ahead of any activity opening.
        AppStart.allowPermissions();
    }

    @Test
    public void exportWritesFileMarksProjectAndNotifies() throws Exception {
        Activity screen = export(2000);
        waitFor(() -> stored().getState() == VideoProjectState.STATE_EXPORTED);
        // Lets the screen and notification catch up after the database already shows the export as
        // done.
        app.settle();

        File output = new File(stored().getExportUrl());
        assertEquals(new File(StoragePaths.getExportDir()), output.getParentFile());
        // in the phone's public DCIM folder, where the gallery lists it
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), output.getParentFile().getParentFile());
        // Exactly one row for the file's path means the media store lists the export.
        try (Cursor listed = screen.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{output.getPath()}, null)) {
            assertEquals(1, listed.getCount());
        }
        // One photo shown for 2000 ms must give a 2000 ms video track.
        assertEquals(2000, videoMillis(output));
        assertTrue("the gallery is told of the file", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(output).equals(i.getData())));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.export_done_layout).getVisibility());
        Notification done = onlyNotification();
        assertEquals(screen.getString(R.string.export_notification_export_success),
                done.extras.getString(Notification.EXTRA_TITLE));
        // the icon is cut square from the whole cover when the cover is under the icon's 400 px
        // (the posted notification scales its icon down further, to 48 dp)
        BitmapFactory.Options cover = new BitmapFactory.Options();
        // Only the bounds are decoded. For example, a 320x240 cover gives a square icon 240 wide,
        // its shorter side.
        cover.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(stored().getCoverUrl(), cover);
        Bitmap icon = BitmapUtil.INSTANCE.loadSquareBitmap(stored().getCoverUrl(), 400, 400);
        assertEquals(Math.min(cover.outWidth, cover.outHeight), icon.getWidth());

        // The notification reopens the screen on the finished export; nothing is exported again.
        done.contentIntent.send();
        Activity reopened = app.settle();
        assertTrue(reopened instanceof ExportActivity && reopened != screen);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.export_done_layout).getVisibility());
        // Still exactly one Acme_ file after reopening the screen.
        assertArrayEquals(new File[]{output}, exportedFiles());
    }

    @Test
    public void clipsOfOtherFrameRatesExportAtTheirLength() throws Exception {
        // Created if absent, so the clip files can be written into the public DCIM folder.
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        camera.mkdirs();
        List<Media> media = new ArrayList<>();
        // 4 s at 30, 3 s at 25 and 2 s at 24 frames a second add up to 9 s, the 9000 ms expected
        // below.
        for (int[] clip : new int[][]{{4, 30}, {3, 25}, {2, 24}}) { // seconds, frames a second
            File video = new File(camera, "clip" + clip[1] + ".mp4");
            Files.write(video.toPath(), StubFiles.mp4(320, 240, clip[0], clip[1]));
            // Ids count from 1, and each duration is the clip's seconds times 1000.
            media.add(new Media(media.size() + 1, video.getPath(), clip[0] * 1000L, video.lastModified(), Media.TYPE_VIDEO, 320, 240));
        }
        export(media);
        waitFor(() -> stored().getState() == VideoProjectState.STATE_EXPORTED);
        assertEquals(9000, videoMillis(new File(stored().getExportUrl())));
    }

    @Test
    public void cancelReturnsToEditorAndLeavesNothing() throws Exception {
        // A 200 s photo keeps the export running long enough to cancel it.
        Activity screen = export(200000);
        screen.findViewById(R.id.export_close).performClick();
        app.settle();
        // The close button brings up a dialog; pressing its right button cancels the export.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_right).performClick();

        assertTrue(app.settle() instanceof EditorActivity);
        // Notifications are removed asynchronously, so their absence is polled for.
        waitFor(() -> notifications().isEmpty());
        assertArrayEquals(new File[0], exportedFiles());
        // The draft state set in export(List) must survive the cancel unchanged.
        assertEquals(VideoProjectState.STATE_DRAFT, stored().getState());
    }

    @Test
    public void clipRemovedDuringExportFailsIt() throws Exception {
        // A 100 s first photo keeps the export busy while the 2 s second photo, photos.get(1), is
        // deleted from disk.
        Activity screen = export(100000, 2000);
        assertTrue(photos.get(1).delete());

        // On failure the export screen finishes itself.
        waitFor(() -> screen.isFinishing());
        assertEquals(screen.getString(R.string.export_failed), toastText());
        assertTrue(app.settle() instanceof EditorActivity);
        // Exactly one notification remains, titled with the failure text.
        assertEquals(screen.getString(R.string.export_notification_channel_failed),
                onlyNotification().extras.getString(Notification.EXTRA_TITLE));
        assertArrayEquals(new File[0], exportedFiles());
        assertEquals(VideoProjectState.STATE_DRAFT, stored().getState());
    }

    /** Stores a draft of photos shown for the given times, opens it in the editor and presses export. */
    private Activity export(long... photoMillis) throws IOException {
        List<Media> media = new ArrayList<>();
        for (long millis : photoMillis) {
            // For example, export(100000, 2000) makes photo0.jpg in blue for 100000 ms and
            // photo1.jpg in red for 2000 ms.
            File photo = TestMedia.photo("photo" + photos.size() + ".jpg", 320, 240, photos.isEmpty() ? Color.BLUE : Color.RED);
            photos.add(photo);
            // photos.size() after the add gives 1-based ids.
            media.add(new Media(photos.size(), photo.getPath(), millis, photo.lastModified(), Media.TYPE_IMAGE, 320, 240));
        }
        return export(media);
    }

    /** Stores a draft of the media, opens it in the editor and presses export. */
    private Activity export(List<Media> media) {
        project = TrailerProjectFactory.INSTANCE.createProject(media, 1);
        // Stored as a draft; the cancel and failure tests expect that state unchanged afterwards.
        project.setState(VideoProjectState.STATE_DRAFT);
        VideoProjectDbHelper.insertProject(project);

        Activity editor = app.openDraft(project);
        // Checked before the click, so a wrong activity fails with its class named instead of on a
        // missing button.
        assertTrue("editor shows, not " + editor, editor instanceof EditorActivity);
        editor.findViewById(R.id.next_step).performClick();
        Activity screen = app.settle();
        assertTrue("export screen shows, not " + screen, screen instanceof ExportActivity);
        return screen;
    }

    /** The app's toasts carry their text in a custom view. */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_tv)).getText().toString();
    }

    private VideoProject stored() {
        return VideoProjectDbHelper.loadProject(project.getId());
    }

    private static File[] exportedFiles() {
        // Only names starting with Acme_ count. A missing directory makes listFiles return null,
        // which is turned into an empty array so comparisons with new File[0] hold.
        File[] files = new File(StoragePaths.getExportDir()).listFiles((dir, name) -> name.startsWith("Acme_"));
        return files == null ? new File[0] : files;
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow lists every notification currently posted.
        return shadowOf(manager).getAllNotifications();
    }

    private static Notification onlyNotification() {
        List<Notification> all = notifications();
        // Fails unless exactly one notification is posted.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** The length of the MP4's video track. */
    private static long videoMillis(File file) throws IOException {
        try (IsoFile mp4 = new IsoFile(file.getPath())) {
            for (TrackBox track : mp4.getMovieBox().getBoxes(TrackBox.class)) {
                MediaHeaderBox header = track.getMediaBox().getMediaHeaderBox();
                if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    // The mdhd duration is in timescale units; for example, 18000 at a timescale
                    // of 9000 gives 18000 * 1000 / 9000 = 2000 ms, with any fraction truncated.
                    return header.getDuration() * 1000 / header.getTimescale();
                }
            }
        }
        // Reached only when no track has the "vide" handler.
        throw new AssertionError("no video track in " + file);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, each advancing the main looper 100 ms and sleeping 20 ms for
        // background threads; the assert then rechecks once.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
