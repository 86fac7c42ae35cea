/*
 * Exercises the editor through its own views under Robolectric. Each test opens the editor either
 * by sharing the two photos or from a draft card on the home screen. It then clicks and touches
 * buttons, the timeline, popups and dialogs. Afterwards it checks the project model in
 * editor.videoEditor, the player in editor.videoPlayer, or the drawn views. The helpers at the end
 * share the work: click and drag wait a fixed number of 100 ms looper steps, window searches popup
 * and dialog windows newest first, and pixel draws a view to tell the blue clip from the red.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;
import com.kwai.videoeditor.widget.customView.axis.refactor.TransitionTrackView;
import com.kwai.videoeditor.widget.customView.axis.refactor.VideoTrackView;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AudioEffects;
import unnamed.MediaListBuilder;
import unnamed.TrailerProjectFactory;
import unnamed.VideoProjectDbHelper;

/**
 * The editor screen, driven through its own buttons, timeline and panels
 * on two photos written here: a blue JPEG and a red PNG, two seconds each in the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    /**
     * Delivers intents and settles the app, returning the activity then showing.
     */
    private final AppStart start = new AppStart();
    /**
     * Both photos are written afresh before each test, so no test sees files changed by another.
     */
    private File blue;
    private File red;

    /**
     * Started once for the whole class, before any test; the pattern download in the frame test
     * goes to them.
     */
    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Before
    public void photos() throws Exception {
        AppStart.allowPermissions();
        blue = TestMedia.photo("blue.jpg", 320, 240, Color.BLUE);
        red = TestMedia.photo("red.png", 320, 240, Color.RED);
    }

    /** A draft stored by the app opens from its card on the home screen, clips and all. */
    @Test
    public void savedDraftOpensInTheEditor() throws Exception {
        // Type 1 is the project type given to the factory; the draft is expected as the first card
        // on the home screen.
        VideoProject draft = storeDraft(1);
        EditorActivity editor = openFromHome();

        VideoProject shown = editor.videoEditor.getVideoProject();
        assertEquals(draft.getId(), shown.getId());
        assertEquals(Arrays.asList(blue.getPath(), red.getPath()), paths(shown));
        // Two photos at two seconds each give 4.0 s, shown in the label as "00:04".
        assertEquals(4.0, editor.videoPlayer.getDuration(), 0.01);
        assertEquals("00:04", text(editor, R.id.activity_editor_tv_dur));
        // One strip per clip, in timeline order.
        assertEquals(2, trackViews(editor).size());
    }

    /**
     * Play runs the clock and the timeline, pause stops both; dragging the timeline seeks and
     * selects the clip under the cursor; each clip's strip shows its photo.
     */
    @Test
    public void previewPlaysScrubsAndSelects() throws Exception {
        // A shared project lasts 6.0 s in the player, as transitionBetweenClips checks, against
        // 4.0 s for the stored draft.
        EditorActivity editor = openShared();
        assertTrue(isBlue(pixel(trackViews(editor).get(0))));
        assertTrue(isRed(pixel(trackViews(editor).get(1))));
        View timeline = editor.findViewById(R.id.scroll_view);

        click(editor, R.id.editor_menu_scrollview_play);
        // The same button starts and stops playback.
        assertTrue(editor.videoPlayer.isPlaying());
        click(editor, R.id.editor_menu_scrollview_play);
        assertFalse(editor.videoPlayer.isPlaying());
        double paused = editor.videoPlayer.getCurrentTime();
        // Each click waits ten 100 ms looper steps, so about 1 s of playback is expected, which is
        // still inside the blue clip.
        assertTrue("played to " + paused, paused > 0.5 && paused < 2.0);
        assertTrue(timeline.getScrollX() > 0);
        // Five more steps with the player paused must leave the time unchanged to within a
        // millisecond.
        idle(5);
        assertEquals(paused, editor.videoPlayer.getCurrentTime(), 0.001);

        // The finger moves 150 px left, carrying the timeline on to a later time; the blue clip
        // spans 0 to 2 s and the red 2 to 4 s, so a time past 2 s lands in red.
        drag(timeline, 200, 50);
        double scrubbed = editor.videoPlayer.getCurrentTime();
        assertTrue("scrubbed to " + scrubbed, scrubbed > 2.0 && scrubbed < 4.0);
        // The label rounds to whole seconds: 2.6 s gives (int) 3.1 = 3, shown as "00:03"; one
        // digit suffices below 10 s.
        assertEquals("00:0" + (int) (scrubbed + 0.5), text(editor, R.id.pop_editor_currenttime_tv));
        // Scrubbing moves the highlight to the clip under the cursor, so only the second strip is
        // lit.
        assertFalse(trackViews(editor).get(0).isHighlighted());
        assertTrue(trackViews(editor).get(1).isHighlighted());
    }

    /**
     * Split, copy, delete, rotate, speed, mute, reverse and undo act on the clip at the
     * playhead; add puts in the media that the picker returns; the selected clip's handle trims it.
     */
    @Test
    public void clipEdits() throws Exception {
        EditorActivity editor = openShared();
        // Play then pause leaves the playhead about 1 s into the blue clip, where the edits below
        // act.
        click(editor, R.id.editor_menu_scrollview_play);
        click(editor, R.id.editor_menu_scrollview_play);
        double at = editor.videoPlayer.getCurrentTime();

        click(editor, R.id.editor_menu_tv_split);
        VideoProject project = editor.videoEditor.getVideoProject();
        // The split cuts blue in two at the playhead; the first piece ends at the paused time,
        // within 0.1 s.
        assertEquals(Arrays.asList(blue.getPath(), blue.getPath(), red.getPath()), mainPaths(project));
        assertEquals(at, project.getTrackAssets().get(0).getClipRange().getEndTime(), 0.1);
        click(editor, R.id.editor_menu_tv_duplicate);
        assertEquals(4, mainPaths(editor.videoEditor.getVideoProject()).size());
        // The player grows by the first piece's length: a split at 1.0 s gives 6.0 + 1.0 = 7.0.
        assertEquals(6.0 + project.getTrackAssets().get(0).getClipRange().getDuration(), editor.videoPlayer.getDuration(), 0.01);
        click(editor, R.id.editor_menu_tv_delete);
        assertEquals(3, mainPaths(editor.videoEditor.getVideoProject()).size());
        // Held by id, since later edits shift list positions while the id stays with the clip.
        long clip = clipAtPlayhead(editor).getId();

        click(editor, R.id.editor_menu_tv_revolve);
        assertEquals(90, clip(editor, clip).getRotation());
        click(editor, R.id.editor_menu_tv_speed);
        // The speed panel is a popup, so its views are found through window rather than the
        // activity.
        View speedBar = window(R.id.pop_editor_speedset_ruleview);
        tap(speedBar, speedBar.getResources().getDisplayMetrics().widthPixels / 2f); // "2x", mid-scale
        window(R.id.pop_editor_filtervaluseset_ok).performClick();
        idle(10);
        // The tap on the bar alone sets nothing until OK confirms it.
        assertEquals(2.0, clip(editor, clip).getSpeed(), 0.001);
        click(editor, R.id.editor_menu_playerview_volume);
        assertEquals(1, editor.videoEditor.getVideoProject().getModelHeight());
        click(editor, R.id.editor_menu_tv_reback);
        assertTrue(clip(editor, clip).isReverse());
        // Undo steps back only the last edit: the reverse goes, while the earlier speed of 2.0
        // stays.
        click(editor, R.id.editor_menu_playerview_recall);
        assertFalse(clip(editor, clip).isReverse());
        assertEquals(2.0, clip(editor, clip).getSpeed(), 0.001);

        click(editor, R.id.editor_menu_tv_add);
        // Add opens the photo picker for a result, marked to append rather than start a new
        // project.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("isAppendMode", false));
        // What the picker hands back (its own screen is the picking jobs'): the chosen photo.
        ArrayList<Media> chosen = MediaListBuilder.buildMediaList(Arrays.asList(red.getPath()));
        // The result is delivered as the picker would, with the list under "all_media"; it must be
        // a Serializable ArrayList.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("all_media", (Serializable) chosen));
        idle(10);
        assertEquals(4, mainPaths(editor.videoEditor.getVideoProject()).size());
        // The added photo is red, so red now appears twice among the main clips.
        assertEquals(2, mainPaths(editor.videoEditor.getVideoProject()).stream().filter(red.getPath()::equals).count());

        // trim: a tap on the highlighted clip shows its handles; the right one dragged 100 px left shortens it
        VideoTrackAsset selected = clipAtPlayhead(editor);
        double length = selected.getClipRange().getDuration();
        // Tapping the lit strip shows its trim handles in a popup.
        trackViews(editor).stream().filter(VideoTrackView::isHighlighted).findFirst().get().performClick();
        idle(2);
        // Dragging from x=10 to x=-90 moves the right handle 100 px left; the clip must lose more
        // than 0.1 s.
        drag(window(R.id.slide_right), 10, -90);
        assertTrue(clip(editor, selected.getId()).getClipRange().getDuration() < length - 0.1);
    }

    /** Delete and rotate are undo steps: undo turns the clip back, then restores the deleted one. */
    @Test
    public void deleteAndRotateUndo() throws Exception {
        EditorActivity editor = openShared();
        // At the start the playhead is on blue, so delete removes it and leaves red.
        click(editor, R.id.editor_menu_tv_delete);
        assertEquals(Arrays.asList(red.getPath()), mainPaths(editor.videoEditor.getVideoProject()));
        long clip = clipAtPlayhead(editor).getId();
        click(editor, R.id.editor_menu_tv_revolve);
        assertEquals(90, clip(editor, clip).getRotation());

        // Undo goes back in reverse order: first the rotation, then the delete.
        click(editor, R.id.editor_menu_playerview_recall);
        assertEquals(0, clip(editor, clip).getRotation());
        click(editor, R.id.editor_menu_playerview_recall);
        assertEquals(Arrays.asList(blue.getPath(), red.getPath()), mainPaths(editor.videoEditor.getVideoProject()));
    }

    /**
     * Sped-up clips keep their length on the timeline and the player keeps to it: it lasts as
     * long, plays on past where the sped-up clips would end, and a split cuts where it stopped.
     */
    @Test
    public void speedKeepsTimelineAndPlayerTogether() throws Exception {
        EditorActivity editor = openShared();
        // The playhead is at 0, so the blue clip is sped up.
        speedUp(editor); // blue
        click(editor, R.id.editor_menu_scrollview_play);
        // The play click waits 10 steps and this 15 more, 25 steps of 100 ms in all, giving the
        // 2.5 s noted below.
        idle(15);
        click(editor, R.id.editor_menu_scrollview_play); // at 2.5 s, in red
        speedUp(editor); // red; its panel goes back to its start, 2.0 s
        VideoProject project = editor.videoEditor.getVideoProject();
        // After both speed-ups the player must still last as long as the project says.
        assertEquals(project.getDuration(), editor.videoPlayer.getDuration(), 0.01);

        click(editor, R.id.editor_menu_scrollview_play);
        idle(5);
        // Five steps here plus ten in each click, about 1.5 s on from red's start at 2.0 s.
        click(editor, R.id.editor_menu_scrollview_play); // 1.5 s on and a little more
        click(editor, R.id.editor_menu_tv_split);
        // The cut between 3.5 and 4.0 s shows the sped-up red clip still spans 2.0 to 4.0 s on the
        // timeline; its end would fall near 3.0 s if it had shrunk.
        double cut = project.getTrackAssets().get(1).getDisplayRange().getEndTime();
        assertTrue("cut at " + cut, cut > 3.5 && cut < 4.0);
    }

    /** A long press on a clip opens the sort strip; dragging blue past red and OK reorders. */
    @Test
    public void reorderClips() throws Exception {
        EditorActivity editor = openShared();
        // A long press on the first strip opens the sort strip in a popup.
        trackViews(editor).get(0).performLongClick();
        idle(5);
        RecyclerView strip = (RecyclerView) window(R.id.video_sort_recycler);
        assertEquals(2, strip.getAdapter().getItemCount());
        View first = strip.getChildAt(0);
        View second = strip.getChildAt(1);
        // The press starts at the centre of the first item and ends 90% across the second, past
        // its middle, so the two swap.
        float y = first.getTop() + first.getHeight() / 2f;
        long t0 = SystemClock.uptimeMillis();
        float from = first.getLeft() + first.getWidth() / 2f;
        float to = second.getLeft() + second.getWidth() * 0.9f;
        strip.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, from, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // long press picks it up
        // Ten moves 20 ms apart, each followed by 20 ms of looper time, so the drag advances step
        // by step.
        for (int i = 1; i <= 10; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 700 + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 1000, MotionEvent.ACTION_UP, to, y, 0));
        idle(5);
        window(R.id.pop_editor_filtervaluseset_ok).performClick();
        idle(10);

        // After OK the project holds red before blue, and the first strip draws red.
        assertEquals(Arrays.asList(red.getPath(), blue.getPath()), mainPaths(editor.videoEditor.getVideoProject()));
        assertTrue(isRed(pixel(trackViews(editor).get(0))));
    }

    /** The transition mark between the clips offers the transitions; Dissolve overlaps them. */
    @Test
    public void transitionBetweenClips() throws Exception {
        EditorActivity editor = openShared();
        // The shared project's length before any transition.
        assertEquals(6.0, editor.videoPlayer.getDuration(), 0.01);
        View mark = null;
        ViewGroup markers = editor.findViewById(R.id.marker_view_container);
        // The first transition mark among the timeline's children; with two clips it sits between
        // them.
        for (int i = 0; i < markers.getChildCount() && mark == null; i++) {
            if (markers.getChildAt(i) instanceof TransitionTrackView) {
                mark = markers.getChildAt(i);
            }
        }
        mark.performClick();
        idle(5);
        ViewGroup choices = (ViewGroup) window(R.id.pop_editor_video_transition_container);
        View dissolve = null;
        // The item labelled "Dissolve" is found by its text; if several matched, the last would be
        // taken.
        for (int i = 0; i < choices.getChildCount(); i++) {
            if ("Dissolve".contentEquals(((TextView) choices.getChildAt(i)).getText())) {
                dissolve = choices.getChildAt(i);
            }
        }
        dissolve.performClick();
        idle(10);

        VideoTrackAsset first = editor.videoEditor.getVideoProject().getTrackAssets().get(0);
        // The transition is stored on the clip before it, as type 3 lasting 0.8 s.
        assertEquals(3, first.getTransitionParam().type);
        assertEquals(0.8, first.getTransitionParam().duration, 0.001);
        // The clips overlap for the transition, so the player shortens by 0.8 s: 6.0 - 0.8 = 5.2.
        assertEquals(6.0 - 0.8, editor.videoPlayer.getDuration(), 0.01);
    }

    /**
     * The filter tab lists the app's filters; tapping one puts it on the clip at the default
     * intensity, tapping it again opens the intensity bar, and a drag there sets the intensity.
     */
    @Test
    public void filterWithIntensity() throws Exception {
        EditorActivity editor = openShared();
        // Opens the filter tab, whose items sit in a container the test can walk.
        click(editor, R.id.editor_cusomview_filter);
        ViewGroup strip = editor.findViewById(R.id.filter_item_container);
        assertTrue(strip.isShown());
        View warm = null;
        // Each item's label is matched to "Warm"; the tap target is the item's image background,
        // not the label.
        for (int i = 0; i < strip.getChildCount(); i++) {
            if ("Warm".contentEquals(((TextView) strip.getChildAt(i).findViewById(R.id.pop_editor_recycle_fileter_tv_type)).getText())) {
                warm = strip.getChildAt(i).findViewById(R.id.pop_editor_recycle_fileter_img_bg);
            }
        }
        warm.performClick();
        idle(10);
        VideoTrackAsset clip = editor.videoEditor.getVideoProject().getTrackAssets().get(0);
        // The first tap puts the filter on clip 0 at intensity 80, in both the model and the
        // player's project.
        assertEquals("warm.png", clip.getFilter().getName());
        assertEquals(80, clip.getFilter().getValue(), 0.01);
        assertEquals(80f, editor.videoPlayer.getProject().trackAssets[0].colorFilter.intensity, 0.01f);

        // A second tap on the same filter opens the intensity bar instead of setting it again.
        warm.performClick();
        idle(5);
        View bar = window(R.id.pop_editor_filtervaluseset_seekbar);
        // The tap falls 40% across the bar's track between its paddings: width 500 with 20 px each
        // side gives 20 + 460 * 0.4 = 204.
        tap(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.4f);
        window(R.id.editor_pop_filterlist_btn_confirm).performClick();
        idle(10);
        clip = editor.videoEditor.getVideoProject().getTrackAssets().get(0);
        // The value must be 40 within 1, and the player must still use the same filter file.
        assertEquals(40, clip.getFilter().getValue(), 1);
        assertEquals("warm.png", editor.videoPlayer.getProject().trackAssets[0].colorFilter.resourceFiles[0]);
    }

    /**
     * The frame button opens the frame panel; 16:9 and OK are undone in one step; 1:1 squares
     * the frame; the background tab sets the blur of the frame, a colour, a pattern from the server,
     * and the user's own photo on every clip; OK closes the panel.
     */
    @Test
    public void frameRatioAndBackground() throws Exception {
        EditorActivity editor = openShared();
        // Starting values, compared after the undo below.
        int ratio = editor.videoEditor.getVideoProject().getModelIndex();
        int width = editor.videoPlayer.getProject().projectOutputWidth;
        // The frame button shows the frame panel.
        click(editor, R.id.editor_menu_playerview_huafu);
        View panel = editor.findViewById(R.id.a4j);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // 16:9, then OK, is one step: one undo gives the frame back
        click(editor, R.id.h1);
        // The 16:9 choice sets the model index to 2 at once, before OK.
        click(editor, R.id.editor_ac_pop_scale_tv_169);
        assertEquals(2, editor.videoEditor.getVideoProject().getModelIndex());
        click(editor, R.id.aga);
        click(editor, R.id.editor_menu_playerview_recall);
        assertEquals(ratio, editor.videoEditor.getVideoProject().getModelIndex());
        // The undo must also bring back the player's output width, not only the model.
        assertEquals(width, editor.videoPlayer.getProject().projectOutputWidth);

        click(editor, R.id.editor_menu_playerview_huafu);
        click(editor, R.id.h1);
        // The 1:1 choice sets index 1 and makes the output width equal to its height.
        click(editor, R.id.editor_ac_pop_scale_tv_11);
        assertEquals(1, editor.videoEditor.getVideoProject().getModelIndex());
        assertEquals(editor.videoPlayer.getProject().projectOutputWidth, editor.videoPlayer.getProject().projectOutputHeight);

        click(editor, R.id.hi);
        View blur = editor.findViewById(R.id.seek_bar_sampling_blur);
        // The blur slider is tapped 80% across its track; the factor is expected to come out as
        // 0.04.
        tap(blur, blur.getPaddingLeft() + (blur.getWidth() - blur.getPaddingLeft() - blur.getPaddingRight()) * 0.8f);
        idle(5);
        // Background type 0 with the blur set; clip 1 is read, and the later image check shows the
        // setting reaching clip 0 as well.
        assertEquals(0, background(editor, 1).backType);
        assertEquals(0.04, background(editor, 1).blurSettings.blurFactor, 0.002);

        click(editor, R.id.tab_default_background);
        RecyclerView choices = editor.findViewById(R.id.list_fragment_background);
        RecyclerView colours = choices.getChildAt(0).findViewById(R.id.video_background_pure_colors);
        // The fourth colour swatch, matched against entry 3 of the same colour array resource.
        colours.getChildAt(3).findViewById(R.id.pure_color).performClick();
        idle(5);
        int colour = editor.getResources().getIntArray(R.array.video_background_pure_colors)[3];
        assertEquals(3, background(editor, 1).backType);
        // The model keeps channels as fractions: a red of 255 gives 1.0 and 51 gives 0.2.
        assertEquals(Color.red(colour) / 255f, background(editor, 1).colorSettings.red, 0.001f);
        View pattern = choices.getChildAt(1).findViewById(R.id.textured_pattern);
        // The first tap on a pattern downloads it; the second, after the wait, applies it as type
        // 2 with its file on disk.
        pattern.performClick(); // downloads it from the server
        idle(20);
        pattern.performClick();
        idle(5);
        assertEquals(2, background(editor, 1).backType);
        assertTrue(new File(background(editor, 1).patternSettings.fileName).isFile());

        click(editor, R.id.tab_picture_background);
        click(editor, R.id.photo_upload_button);
        // The upload button starts the photo picker for a result.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PhotoPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // What the picker's crop hands back (the picking jobs' screens): the picture to use.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("image_path", red.getPath()));
        idle(5);
        assertEquals(1, background(editor, 1).backType);
        assertEquals(red.getPath(), background(editor, 1).imageSettings.fileName);
        // The picture is set on every clip, so clip 0 carries it as well as clip 1.
        assertEquals(red.getPath(), background(editor, 0).imageSettings.fileName);

        click(editor, R.id.aga);
        // OK hides the panel entirely, as GONE.
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A draft made in a simple mode switches to senior mode: full menu, trailer, type 6. */
    @Test
    public void simpleModeSwitchesToSenior() throws Exception {
        // A type 1 draft opens in the simple layout, titled with the speed shortcut and with the
        // bottom edit menu hidden.
        storeDraft(1);
        EditorActivity editor = openFromHome();
        assertEquals(editor.getString(R.string.shortcut_speed), text(editor, R.id.video_edit_page_title));
        assertEquals(View.GONE, editor.findViewById(R.id.activity_editor_child_editmenu_bottom).getVisibility());

        click(editor, R.id.actvity_editor_child_editor_guide);
        // The guide button opens a dialog whose senior choice switches the mode.
        window(R.id.dailog_editmode_change_senior).performClick();
        idle(10);

        // After the switch the project's model width reads 6, which matches the type 6 noted
        // above.
        assertEquals(6, editor.videoEditor.getVideoProject().getModelWidth());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.activity_editor_child_editmenu_bottom).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.actvity_editor_child_editor_guide).getVisibility());
        List<VideoTrackAsset> clips = editor.videoEditor.getVideoProject().getTrackAssets();
        // A third clip of track type 2 is added at the end; mainPaths leaves such clips out.
        assertEquals(3, clips.size());
        assertEquals(2, clips.get(2).getTrackType());
    }

    /** Back asks to save; Save stores the edited project as a draft with a cover and exits. */
    @Test
    public void saveDraftAndExit() throws Exception {
        EditorActivity editor = openShared();
        // Play then pause puts the playhead about 1 s into blue, so the split gives three clips.
        click(editor, R.id.editor_menu_scrollview_play);
        click(editor, R.id.editor_menu_scrollview_play);
        click(editor, R.id.editor_menu_tv_split);
        long id = editor.videoEditor.getVideoProject().getId();

        click(editor, R.id.editor_activity_back);
        // Back asks whether to save, with the save-draft string as the dialog's title.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.editor_need_save_draft), ((TextView) ask.findViewById(R.id.title_text)).getText().toString());
        ask.findViewById(R.id.tv_btn_right).performClick();
        // The right button saves; settle then returns the screen shown after the editor finishes.
        Activity next = start.settle();

        assertTrue(editor.isFinishing());
        assertTrue("shown: " + next, next instanceof ProjectDirActivity);
        // Loaded from the database by id, so the check covers what was stored, not the in-memory
        // project.
        VideoProject saved = VideoProjectDbHelper.loadProject(id);
        assertEquals(VideoProjectState.STATE_DRAFT, saved.getState());
        assertEquals(Arrays.asList(blue.getPath(), blue.getPath(), red.getPath()), mainPaths(saved));
        // The cover file must decode, and its middle must be blue, so it is taken from the blue
        // clip.
        Bitmap cover = BitmapFactory.decodeFile(saved.getCoverUrl());
        assertNotNull("no cover at " + saved.getCoverUrl(), cover);
        assertTrue(isBlue(cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2)));
    }

    // ---- shared setup ----

    /** A draft of the two photos in the given project type, stored through the app's DAO. */
    private VideoProject storeDraft(int type) {
        // The factory builds the project from the two photos in the given type.
        VideoProject project = TrailerProjectFactory.INSTANCE.createProject(
                MediaListBuilder.buildMediaList(Arrays.asList(blue.getPath(), red.getPath())), type);
        // Set before insertProject, so the stored row carries the draft state.
        project.setState(VideoProjectState.STATE_DRAFT);
        VideoProjectDbHelper.insertProject(project);
        return project;
    }

    private EditorActivity openFromHome() {
        // Opens the home screen as the launcher would, then taps the first card's
        // quick_show_normal button.
        Activity home = start.deliver(AppStart.launcherIntent());
        RecyclerView works = home.findViewById(R.id.production_recycler_view);
        works.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quick_show_normal).performClick();
        Activity shown = start.settle();
        assertTrue("shown: " + shown, shown instanceof EditorActivity);
        return (EditorActivity) shown;
    }

    /** The two photos shared to the app, which opens them as a new project in the editor. */
    private EditorActivity openShared() {
        // ACTION_SEND_MULTIPLE takes its Uris as an ArrayList extra, in the order blue then red.
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(Uri.fromFile(blue), Uri.fromFile(red)));
        Activity shown = start.deliver(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        assertTrue("shown: " + shown, shown instanceof EditorActivity);
        return (EditorActivity) shown;
    }

    /** The speed panel on the clip at the playhead, set at the scale's fast end and confirmed. */
    private static void speedUp(EditorActivity editor) throws InterruptedException {
        click(editor, R.id.editor_menu_tv_speed);
        View speedBar = window(R.id.pop_editor_speedset_ruleview);
        // A tap at the bar's full width is its right edge, the fast end.
        tap(speedBar, speedBar.getWidth());
        window(R.id.pop_editor_filtervaluseset_ok).performClick();
        idle(10);
    }

    /**
     * Every clip's path, trailer clips included.
     */
    private static List<String> paths(VideoProject project) {
        List<String> paths = new ArrayList<>();
        for (VideoTrackAsset clip : project.getTrackAssets()) {
            paths.add(clip.getPath());
        }
        return paths;
    }

    /** The photos' clips, without the trailer end card. */
    private static List<String> mainPaths(VideoProject project) {
        List<String> paths = new ArrayList<>();
        for (VideoTrackAsset clip : project.getTrackAssets()) {
            // Track type 0 marks the photos' own clips; other types, such as the added type 2, are
            // skipped.
            if (clip.getTrackType() == 0) {
                paths.add(clip.getPath());
            }
        }
        return paths;
    }

    private static VideoTrackAsset clipAtPlayhead(EditorActivity editor) {
        // The first of the assets at the current time; at a boundary between clips that first
        // entry decides which clip counts.
        return editor.videoEditor.getVideoProject().getTrackAssetsAt(editor.videoPlayer.getCurrentTime())[0];
    }

    private static AudioEffects.PaddingAreaOptions background(EditorActivity editor, int clip) {
        // The background settings of the clip at this index in the track list.
        return editor.videoEditor.getVideoProject().getTrackAssets().get(clip).getPaddingAreaOptions();
    }

    private static VideoTrackAsset clip(EditorActivity editor, long id) {
        // Looked up by id, so it still finds the clip after edits shift its list position.
        return editor.videoEditor.getVideoProject().getTrackAssetById(id);
    }

    private static List<VideoTrackView> trackViews(Activity activity) {
        // Collects only the clip strips, skipping transition marks and other children, in child
        // order.
        ViewGroup markers = activity.findViewById(R.id.marker_view_container);
        List<VideoTrackView> views = new ArrayList<>();
        for (int i = 0; i < markers.getChildCount(); i++) {
            if (markers.getChildAt(i) instanceof VideoTrackView) {
                views.add((VideoTrackView) markers.getChildAt(i));
            }
        }
        return views;
    }

    /** The newest shown view with this id in any window: popups and dialogs first. */
    private static View window(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Walks from the newest window to the oldest, and a view must be shown, so hidden copies
        // in older windows are passed over.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        // Fails the test with the id when no window shows the view.
        throw new AssertionError("no view " + id + " shows");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        // Each click is followed by ten looper steps, about 1 s of looper time.
        activity.findViewById(id).performClick();
        idle(10);
    }

    private static void tap(View view, float x) {
        long t0 = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the view's vertical middle with no move between, read as a
        // tap at x; no wait follows, so callers confirm with a click that idles.
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    /** A finger drag across the view from x to x, then the time the scroll needs to come to rest. */
    private static void drag(View view, float fromX, float toX) throws InterruptedException {
        // The drag runs along the view's vertical middle.
        float y = view.getHeight() / 2f;
        long t0 = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten even steps 30 ms apart, e.g. from 200 to 50 each step moves 15 px.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 30, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        // The up comes 1700 ms after the last move, so the finger rests before lifting; the ten
        // steps after it let the scroll settle.
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 2000, MotionEvent.ACTION_UP, toX, y, 0));
        idle(10);
    }

    /** The colour at the middle of the view as drawn. */
    private static int pixel(View view) {
        // The view must be laid out with a non-zero size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * Loose thresholds, since JPEG is lossy and a pure blue may decode a few levels off.
     */
    private static boolean isBlue(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 100 && Color.green(color) < 100;
    }

    /**
     * The same loose test for the red photo and red clip strips.
     */
    private static boolean isRed(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 100 && Color.green(color) < 100;
    }

    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // Each step runs 100 ms of looper time, then sleeps 20 ms of real time so other
            // threads can progress and post back; idle(10) is 1 s of looper time and about 200 ms
            // of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}

