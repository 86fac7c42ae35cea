/*
 * Three tests of the editor's music menu, each on a draft made from one green photo, with
 * permissions granted before each test. The recording test presses and holds the record button
 * while both main-looper time and real time pass, then confirms. It checks the record-type audio
 * asset, where its file lives and its length. The voice change test picks "Child" in the newest
 * window and checks the filter type on both the project and the player's project. The sound effect
 * test registers a media duration first, then picks a category and an effect and checks the added
 * asset.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.MediaUtil;
import unnamed.StoragePaths;

/**
 * In the editor's music menu, holding the record button records a voice-over into a file that
 * goes on the project as a recording; a bundled sound effect goes on the project; the voice change
 * panel changes the voice of the project.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceOverTest {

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
    public void heldRecordButtonRecordsOntoTheTimeline() throws Exception {
        EditorActivity editor = openDraft();
        editor.findViewById(R.id.editor_cusomview_music).performClick();
        editor.findViewById(R.id.editor_ac_menu_music_tv_voice).performClick();
        start.settle();
        View panel = editor.findViewById(R.id.ac_editor_voice_record_pop);
        assertTrue(panel.isShown());

        View record = panel.findViewById(R.id.pop_editor_music_pyview);
        long t0 = SystemClock.uptimeMillis();
        // Down and up share downTime t0; idle(15) between them is 1.5 s of looper time plus 1.5 s
        // of real sleep.
        record.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(15); // held past the long-press time: recording runs with the preview
        long t1 = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t0, t1, MotionEvent.ACTION_UP, 10, 10, 0));
        // A further second of both clocks after the release, before confirming.
        idle(10);
        panel.findViewById(R.id.pop_editor_filtervaluseset_ok).performClick();
        start.settle();

        VideoAudioAsset voice = null;
        // If there is more than one asset of type RECORD, the last one wins; the size check below
        // requires exactly one audio asset.
        for (VideoAudioAsset asset : editor.videoEditor.getVideoProject().getAudioAssets()) {
            if (asset.getType() == VideoAudioAsset.RECORD) {
                voice = asset;
            }
        }
        assertTrue("no recording on " + editor.videoEditor.getVideoProject().getAudioAssets(), voice != null);
        File file = new File(voice.getPath());
        // Canonical paths, so symbolic links and relative parts don't make equal directories
        // compare unequal.
        assertEquals(new File(StoragePaths.getRecordDir()).getCanonicalPath(), file.getParentFile().getCanonicalPath());
        // Milliseconds, converted to seconds.
        double seconds = MediaUtil.getVideoDuration(file.getPath()) / 1000.0;
        assertTrue("recorded " + seconds + " s", seconds > 0.5);
        // The clip range must match the file's length to within 0.01 s.
        assertEquals(seconds, voice.getClipRange().getDuration(), 0.01);
        assertEquals(1, editor.videoEditor.getVideoProject().getAudioAssets().size());
    }

    @Test
    public void voiceChangeAppliesToTheProject() throws Exception {
        EditorActivity editor = openDraft();
        editor.findViewById(R.id.editor_cusomview_music).performClick();
        editor.findViewById(R.id.editor_ac_menu_music_tv_change).performClick();
        start.settle();
        withText(popups(), "Child").performClick();
        start.settle();

        assertEquals(4, editor.videoEditor.getVideoProject().getTrackAssets().get(0).getAudioFilter().type);
        // The player's project carries the same filter type as the editor's project.
        assertEquals(4, editor.videoPlayer.getProject().trackAssets[0].audioFilterParam.type);
    }

    @Test
    public void soundEffectGoesOnTheProject() throws Exception {
        start.deliver(AppStart.launcherIntent()); // the first start copies the bundled effects
        EditorActivity editor = openDraft();
        editor.findViewById(R.id.editor_cusomview_music).performClick();
        editor.findViewById(R.id.editor_ac_menu_music_tv_effic).performClick();
        start.settle();
        View panel = editor.findViewById(R.id.ac_editor_soundeffect);
        assertTrue(panel.isShown());
        withText(panel, "Nature").performClick();
        start.settle();
        File rain = new File(StoragePaths.getSoundEffectDir(), "2101.mp3");
        // Robolectric's media player knows nothing of this file's length until MediaInfo(2000, 0)
        // is registered: a duration of 2000 ms and no preparation delay. That 2000 ms is the 2.0 s
        // checked at the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rain.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        withText(panel, "Rain").performClick();
        panel.findViewById(R.id.pop_sound_effect_ok).performClick();
        start.settle();

        List<VideoAudioAsset> added = editor.videoEditor.getVideoProject().getAudioAssets();
        assertEquals(1, added.size());
        assertEquals("Rain", added.get(0).getName());
        assertTrue(rain.isFile());
        assertEquals(rain.getPath(), added.get(0).getPath());
        assertEquals(2.0, added.get(0).getClipRange().getDuration(), 0.001);
    }

    private EditorActivity openDraft() throws Exception {
        // A 320 by 240 green photo made into a draft; the method fails unless the editor opens.
        File photo = TestMedia.photo("voice.jpg", 320, 240, Color.GREEN);
        VideoProject draft = TestMedia.photoDraft(photo, 320, 240);
        Activity shown = start.openDraft(draft);
        assertTrue("shown: " + shown, shown instanceof EditorActivity);
        return (EditorActivity) shown;
    }

    /** The newest window (a popup over the editor). */
    private static View popups() {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Takes the last root view in the window manager's list.
        return roots.get(roots.size() - 1);
    }

    /** The clickable view that shows this text (the text view or its nearest clickable parent). */
    private static View withText(View view, String text) {
        // Depth first, in child order, returning the first match; contentEquals compares the
        // characters whatever kind of CharSequence the view holds. From the match it climbs to the
        // nearest ancestor with a click listener; if there is none, it stops at the topmost View.
        // With no match at all it returns null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable;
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

    /** Main-looper time and real time (the record button's long-press timer runs on real time). */
    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // Each step is 100 ms of looper time followed by 100 ms of real sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
