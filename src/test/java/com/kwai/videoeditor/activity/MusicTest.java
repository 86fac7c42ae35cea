package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.SeekBar;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;
import com.kwai.videoeditor.ui.fragment.ImageFragment;
import com.kwai.videoeditor.stubserver.LocalApiServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.StoragePaths;

/**
 * The editor's music button opens the music screen, which lists the server's hot tracks and
 * its search results; a tapped track downloads, and "use" puts it on the project as music, as
 * does a video's extracted sound.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {

    private final AppStart start = new AppStart();

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Before
    public void setUp() throws Exception {
        AppStart.allowPermissions();
    }

    @Test
    public void serverTrackDownloadsAndGoesOnTheTimeline() throws Exception {
        File birdsong = wav(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Birdsong.wav"), 3);
        EditorActivity editor = openDraft();
        editor.findViewById(R.id.editor_cusomview_music).performClick();
        editor.findViewById(R.id.editor_ac_menu_music_tv_music).performClick();
        Activity music = start.settle();
        assertTrue("shown: " + music, music instanceof MusicActivity);

        // the hot list and the channels that the server serves; a channel opens its own list
        assertShows(music, "Morning Walk");
        int hotRows = ((RecyclerView) music.findViewById(R.id.music_recycler)).getAdapter().getItemCount();
        withText(music.getWindow().getDecorView(), "轻快").performClick();
        Activity channel = start.settle();
        assertTrue("shown: " + channel, channel instanceof ChannelMusicActivity);
        assertShows(channel, "Coffee Break");
        channel.finish();
        start.settle();
        // the device's own audio
        music.findViewById(R.id.music_local_tv).performClick();
        start.settle();
        assertShows(music, "Birdsong");
        music.findViewById(R.id.music_recommend_tv).performClick();
        start.settle();
        // the server's search results
        TextView search = music.findViewById(R.id.music_edit);
        search.setText("rain");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        start.settle();
        assertShows(music, "Slow Rain");
        music.onBackPressed();
        start.settle();

        // The device's player learns the downloaded track's length (music.json: 32 s) to preview it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(StoragePaths.getMusicDir(), "1001.m4a").getPath()),
                new ShadowMediaPlayer.MediaInfo(32000, 0));
        row(music.findViewById(R.id.music_recycler), "Morning Walk").performClick(); // downloads it, then plays it
        start.settle();
        row(music.findViewById(R.id.music_recycler), "Morning Walk").findViewById(R.id.music_use_tv).performClick();
        returnTo(music);

        VideoAudioAsset track = music(editor);
        assertEquals("Morning Walk", track.getName());
        byte[] served = read(new URL(LocalApiServer.shared().baseUrl() + "files/wav/32/music-1001.wav").openStream());
        assertArrayEquals(served, Files.readAllBytes(new File(track.getPath()).toPath()));
        // its volume, in the panel that shows after "use"
        SeekBar volume = (SeekBar) window(R.id.pop_editor_filtervaluseset_seekbar);
        volume.setProgress(40);
        window(R.id.editor_pop_filterlist_btn_confirm).performClick();
        start.settle();
        assertEquals(0.4, music(editor).getVolume(), 0.001);

        // a used track is kept in "my" music: tapping the track on the timeline offers to change it
        editor.findViewById(R.id.editor_ac_menu_music_tv_music).performClick();
        start.settle();
        window(R.id.editor_pop_filterset_tv).performClick();
        Activity again = start.settle();
        assertTrue("shown: " + again, again instanceof MusicActivity && again != music);
        // opened again, from the fresh cache: each list shows once
        RecyclerView list = again.findViewById(R.id.music_recycler);
        again.findViewById(R.id.music_recommend_tv).performClick();
        start.settle();
        assertEquals(hotRows, list.getAdapter().getItemCount());
        again.findViewById(R.id.music_downloaded_tv).performClick();
        start.settle();
        assertShows(again, "Morning Walk");
        assertEquals(2, list.getAdapter().getItemCount()); // the header and the used track

        // a video's sound, through this second music screen: its extract button opens one picker,
        // a tapped video opens its preview, whose extract button puts the sound on the timeline
        File walk = TestMedia.videoWithSound(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "walk.mp4"), 3);
        again.findViewById(R.id.tv_extract_video_bgm).performClick();
        Activity picker = start.settle();
        assertTrue("shown: " + picker, picker instanceof PhotoPickActivity);
        videoCell((PhotoPickActivity) picker).performClick();
        Activity preview = start.settle();
        preview.findViewById(R.id.activity_preview_next_step).performClick();
        returnTo(again);
        assertEquals(walk.getPath(), music(editor).getPath());
    }

    /** The picker's first video. */
    private static View videoCell(PhotoPickActivity picker) {
        for (Fragment page : picker.getSupportFragmentManager().getFragments()) {
            if (page instanceof ImageFragment && ((ImageFragment) page).type == 1) {
                return ((RecyclerView) page.getView().findViewById(R.id.list)).getChildAt(0);
            }
        }
        throw new AssertionError("no video page");
    }

    private EditorActivity openDraft() throws Exception {
        File photo = TestMedia.photo("music.jpg", 320, 240, Color.BLUE);
        VideoProject draft = TestMedia.photoDraft(photo, 320, 240);
        Activity shown = start.openDraft(draft);
        assertTrue("shown: " + shown, shown instanceof EditorActivity);
        return (EditorActivity) shown;
    }

    /** The child has finished: its result goes back to the editor. */
    private void returnTo(Activity child) {
        start.settle();
        assertTrue(child + " is still open", child.isFinishing());
    }

    private static VideoAudioAsset music(EditorActivity editor) {
        for (VideoAudioAsset asset : editor.videoEditor.getVideoProject().getAudioAssets()) {
            if (asset.getType() == VideoAudioAsset.MUSIC) {
                return asset;
            }
        }
        throw new AssertionError("no music on the project");
    }

    private static void assertShows(Activity activity, String text) {
        List<String> texts = AppStart.visibleTexts(activity);
        assertTrue(text + " not in " + texts, texts.contains(text));
    }

    /** The shown view that holds a text view with this text (or that text view itself). */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getParent() instanceof View && ((View) view.getParent()).hasOnClickListeners() ? (View) view.getParent() : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The newest shown view with this id in any window: popups first. */
    private static View window(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no view " + id + " shows");
    }

    /** A mono 16-bit 44.1 kHz WAV of a 440 Hz tone. */
    private static File wav(File file, int seconds) throws IOException {
        file.getParentFile().mkdirs();
        int samples = 44100 * seconds;
        ByteBuffer data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(44100 * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            data.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100)));
        }
        Files.write(file.toPath(), data.array());
        return file;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The list's row whose name is this. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.music_name_tv);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }
}
