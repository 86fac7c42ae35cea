/*
 * Drives the cover feature end to end under Robolectric with native graphics. One test shares a
 * photo into the app, then places and edits a cover through the cover tab and its text screen. It
 * moves, scales and turns the cover by touch on the player, then checks the saved draft. The other
 * test starts the text screen on its own from an intent and checks what it hands back on save.
 * Both go through one AppStart, whose deliver and settle return the activity showing after each
 * step. The local servers start once for the class.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoCover;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;
import com.kwai.videoeditor.stubserver.LocalApiServer;
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.StoragePaths;
import unnamed.VideoProjectDbHelper;

/** A cover put on the video from the editor's cover tab, its text, font and colour changed, moved, scaled and turned on the player, and kept in the saved draft. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverTest {

    /**
     * Shared by both tests; settle() follows each click so queued work runs, and its return value
     * is taken as the activity then showing.
     */
    private final AppStart start = new AppStart();

    /**
     * Runs once before any test in the class; the font download below is expected to reach these
     * servers.
     */
    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void coverIsPlacedEditedMovedScaledTurnedAndSaved() throws Exception {
        AppStart.allowPermissions();
        // A 320x240 all-blue photo, written to a file so it can be shared by file Uri.
        File photo = TestMedia.photo("cover.jpg", 320, 240, Color.BLUE);
        // A single-item ACTION_SEND with the photo as EXTRA_STREAM; the editor is expected to come
        // up straight from it, with no picker in between.
        Activity shown = start.deliver(new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        assertTrue("shown: " + shown, shown instanceof EditorActivity);
        EditorActivity editor = (EditorActivity) shown;

        // Opens the cover tab; settle lets the cover list fill before it is read.
        editor.findViewById(R.id.editor_cusomview_cover).performClick();
        start.settle();
        RecyclerView covers = editor.findViewById(R.id.cover_recyclerView);
        assertTrue(covers.isShown());
        // Three covers are expected; the one at position 2 must already show its icon before it is
        // tapped.
        assertEquals(3, covers.getAdapter().getItemCount());
        assertNotNull(((android.widget.ImageView) covers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cover_icon)).getDrawable());
        // the two-line cover: placed on the first tap, its text screen opened by the second
        covers.findViewHolderForAdapterPosition(2).itemView.performClick();
        start.settle();
        // The first tap alone puts the cover on the project, with id "8" and its default main
        // title.
        VideoCover cover = editor.videoEditor.getVideoProject().getCover();
        assertEquals("8", cover.getCoverId());
        assertEquals("Main title", cover.getMainTitle());
        covers.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The second tap on the same item opens the text screen, which settle returns as the shown
        // activity.
        Activity set = start.settle();
        assertTrue("shown: " + set, set instanceof CoverSetActivity);

        ((EditText) set.findViewById(R.id.activity_editor_cover_edit)).setText("Beach Day");
        ((EditText) set.findViewById(R.id.activity_editor_cover_second_edit)).setText("with friends");
        // the fonts are the server's; the first tap on one downloads it, the second picks it
        RecyclerView fonts = set.findViewById(R.id.cover_font_types);
        // Four fonts are expected, and the chosen one must not be on disk yet, so the tap below is
        // what fetches it.
        assertEquals(4, fonts.getAdapter().getItemCount());
        // Where the downloaded font is expected to land, under the app's resource directory.
        File font = new File(StoragePaths.getResourceDir(), "font_dejavu_serif.ttf");
        assertFalse(font.exists());
        fonts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.font_type).performClick();
        start.settle();
        // Both the request to the server's font path and a file of over 10000 bytes are needed, so
        // an empty or cut-short file fails here.
        assertTrue(LocalApiServer.shared().requestLog().stream().anyMatch(r -> r.contains("/files/font/DejaVuSerif.ttf")));
        assertTrue(font.length() > 10000);
        fonts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.font_type).performClick();
        // Only after the font is picked is the colour list expected to show.
        RecyclerView colours = set.findViewById(R.id.cover_font_colors);
        assertTrue(colours.isShown());
        colours.findViewHolderForAdapterPosition(4).itemView.performClick();
        start.settle();
        set.findViewById(R.id.activity_editor_cover_save).performClick();
        start.settle();

        // Save finishes the text screen with result code 1024, which the editor reads back into
        // the project's cover.
        assertTrue(set.isFinishing());
        assertEquals(1024, shadowOf(set).getResultCode());
        // Read again rather than kept from before, because the save may put a new cover object on
        // the project.
        cover = editor.videoEditor.getVideoProject().getCover();
        assertEquals("Beach Day", cover.getMainTitle());
        assertEquals("with friends", cover.getSubTitle());
        // The picked font is stored by its name "102", not by its file.
        assertEquals("102", cover.getFontName());
        assertEquals(editor.getResources().getColor(R.color.font_color_6b34d3), cover.getBackgroundColor());

        // on the player a drag moves the cover and its corner handle scales and turns it
        OperationView handle = editor.findViewById(R.id.operation_view);
        View parent = editor.findViewById(R.id.custom_editorplayervie_coverview_parentview);
        // The handle's first child is the drawn cover, used for its size and its title background.
        View shownCover = handle.getChildAt(0);
        // the title's background shows the chosen colour
        assertEquals(cover.getBackgroundColor(), ((GradientDrawable) shownCover.findViewById(R.id.main_title).getBackground()).getColor().getDefaultColor());
        // One frame is drawn first, since the cover records its place only when drawn; it starts
        // centred at 0.5 with scale 1.
        frame(handle);
        cover = editor.videoEditor.getVideoProject().getCover();
        assertEquals(0.5, cover.getPositionX(), 0.02);
        assertEquals(1f, cover.getCoverScale(), 0.01f);
        // The starting rotation is taken as it is, so the turn below is checked as a change of 30
        // degrees.
        float turn = cover.getCoverRotation();
        // A drag from the centre by (60, 20) px; position is a fraction of the parent, e.g. a
        // centre at 240 in a 480 px parent moved to 300 gives 0.625.
        PointF c = handle.getCenter();
        touch(handle, MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(handle, MotionEvent.ACTION_MOVE, c.x + 60, c.y + 20);
        touch(handle, MotionEvent.ACTION_UP, c.x + 60, c.y + 20);
        assertEquals((c.x + 60) / parent.getWidth(), cover.getPositionX(), 0.01);
        assertEquals((c.y + 20) / parent.getHeight(), cover.getPositionY(), 0.01);
        // the handle sits on the bottom right corner; it is pulled out to 1.5 times and 30 degrees round
        c = handle.getCenter();
        // Half the cover's size is the offset from its centre to the bottom-right corner, where
        // the handle sits.
        float dx = shownCover.getWidth() / 2f, dy = shownCover.getHeight() / 2f;
        double a = Math.toRadians(30);
        // The corner offset turned by 30 degrees and stretched by 1.5. With dx=100 and dy=50: x =
        // 1.5*(86.6-25) = 92.4 and y = 1.5*(50+43.3) = 140.0. The finger thus ends 1.5 times as
        // far from the centre and 30 degrees round.
        float fx = c.x + 1.5f * (float) (dx * Math.cos(a) - dy * Math.sin(a)), fy = c.y + 1.5f * (float) (dx * Math.sin(a) + dy * Math.cos(a));
        touch(handle, MotionEvent.ACTION_DOWN, c.x + dx, c.y + dy);
        touch(handle, MotionEvent.ACTION_MOVE, c.x + dx + 3, c.y + dy + 4); // a 5 px tremble: under the move threshold
        touch(handle, MotionEvent.ACTION_UP, c.x + dx + 3, c.y + dy + 4);
        // After the tremble the scale must stay exactly 1, within 0.001.
        assertEquals(1f, cover.getCoverScale(), 0.001f);
        touch(handle, MotionEvent.ACTION_DOWN, c.x + dx, c.y + dy);
        touch(handle, MotionEvent.ACTION_MOVE, fx, fy);
        touch(handle, MotionEvent.ACTION_UP, fx, fy);
        assertEquals(1.5f, cover.getCoverScale(), 0.02f);
        assertEquals(turn + 30, cover.getCoverRotation(), 0.5f);

        // the saved draft keeps the placed cover
        long id = editor.videoEditor.getVideoProject().getId();
        editor.findViewById(R.id.editor_activity_back).performClick();
        start.settle();
        // The right button of the back dialog saves the draft, as the editor test's save case also
        // checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_right).performClick();
        start.settle();
        VideoCover saved = VideoProjectDbHelper.loadProject(id).getCover();
        assertEquals("Beach Day", saved.getMainTitle());
        // The saved centre is the one after the move; scaling and turning round the centre must
        // not shift it.
        assertEquals((c.x / parent.getWidth()), saved.getPositionX(), 0.01);
        assertEquals(1.5f, saved.getCoverScale(), 0.02f);
        assertEquals(turn + 30, saved.getCoverRotation(), 0.5f);
    }

    @Test
    public void coverTextScreenRecreatedInAFreshProcessStillSaves() throws Exception {
        // the app was ended in the background; the phone brings back the text screen alone, with the
        // intent the editor opened it with, before the editor has loaded its cover and font lists
        AppStart.allowPermissions();
        // Read from the application's resources, as no activity exists yet when the intent is
        // built.
        int colour = RuntimeEnvironment.getApplication().getResources().getColor(R.color.font_color_6b34d3);
        // The text screen is built from these five extras alone, the same keys its result uses.
        Activity set = start.deliver(new Intent(RuntimeEnvironment.getApplication(), CoverSetActivity.class)
                .putExtra(CoverSetActivity.KEY_MAIN_TITLE, "Main title")
                .putExtra(CoverSetActivity.KEY_SUB_TITLE, "Subtitle")
                .putExtra(CoverSetActivity.KEY_FONT_NAME, "102")
                .putExtra(CoverSetActivity.KEY_BACKGROUND_COLOR, colour)
                .putExtra(CoverSetActivity.KEY_COVER_ID, "8"));
        assertTrue("shown: " + set, set instanceof CoverSetActivity);

        ((EditText) set.findViewById(R.id.activity_editor_cover_edit)).setText("Beach Day");
        ((EditText) set.findViewById(R.id.activity_editor_cover_second_edit)).setText("with friends");
        // Saved without any font or colour tapped, while the editor's lists are not loaded.
        set.findViewById(R.id.activity_editor_cover_save).performClick();
        start.settle();

        assertTrue(set.isFinishing());
        assertEquals(1024, shadowOf(set).getResultCode());
        // The result carries the edited texts, with the font name and colour passed through
        // unchanged from the starting intent.
        Intent result = shadowOf(set).getResultIntent();
        assertEquals("Beach Day", result.getStringExtra(CoverSetActivity.KEY_MAIN_TITLE));
        assertEquals("with friends", result.getStringExtra(CoverSetActivity.KEY_SUB_TITLE));
        assertEquals("102", result.getStringExtra(CoverSetActivity.KEY_FONT_NAME));
        assertEquals(colour, result.getIntExtra(CoverSetActivity.KEY_BACKGROUND_COLOR, 0));
    }

    /** One touch on the view, then the frame the screen draws after it. */
    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with meta state 0; the event is recycled once
        // dispatched, returning it to the pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        frame(view);
    }

    /** The harness draws no frames by itself; the cover view records its place when drawn. */
    private static void frame(View view) {
        // Draws the whole window into a throwaway bitmap of the root's size; the root must be laid
        // out, since a zero width or height makes createBitmap throw.
        View root = view.getRootView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
