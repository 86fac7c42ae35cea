/*
 * Two tests of the end card. In the first, a photo shared to the app opens the editor. Dragging
 * the timeline and tapping the end card opens TrailerSetActivity, where the title and subtitle are
 * edited and saved. The test then checks the stored texts, the result code, a newly drawn card
 * image and that the editor's first animated sub asset now points at it. In the second, the
 * settings switch is clicked twice: closing the unlock dialog leaves the end card on, and taking
 * the wechat share turns it off. UnlockTrailer finds that dialog by its fragment tag.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoAnimatedSubAsset;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppSettingsManager;
import unnamed.ShareHelper;
import unnamed.TrailerUtils;

/** The end card's text, set from the editor, and turning the end card off in the settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrailerTest {

    private final AppStart start = new AppStart();

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    /** Tapping the end card opens its text screen; Save renders the card image and the editor uses it. */
    @Test
    public void endCardTextIsRenderedAndUsed() throws Exception {
        AppStart.allowPermissions();
        File photo = TestMedia.photo("trailer.jpg", 320, 240, Color.BLUE);
        Activity shown = start.deliver(new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        assertTrue("shown: " + shown, shown instanceof EditorActivity);
        EditorActivity editor = (EditorActivity) shown;
        VideoAnimatedSubAsset card = editor.videoEditor.getVideoProject().getAnimatedSubAssets().get(0);
        // The logo image from before the edit; decodeFile gives null when nothing can be decoded,
        // which the check at the end allows.
        String before = TrailerUtils.logoPath;
        Bitmap old = BitmapFactory.decodeFile(before);

        // the timeline dragged to its end: the playhead on the end card, where its dotted frame shows
        drag(editor.findViewById(R.id.scroll_view), 600, 0);
        assertTrue(editor.videoPlayer.getCurrentTime() > card.getDisplayRange().getStartTime());
        editor.findViewById(R.id.custom_editorplayervie_trailerview_parentview).performClick();
        Activity set = start.settle();
        assertTrue("shown: " + set, set instanceof TrailerSetActivity);
        // the default title opens whole, within the title's length limit
        assertEquals(set.getString(R.string.trailer_name), ((EditText) set.findViewById(R.id.activity_editor_trailer_title_edit)).getText().toString());
        ((EditText) set.findViewById(R.id.activity_editor_trailer_title_edit)).setText("Summer Trip");
        ((EditText) set.findViewById(R.id.activity_editor_trailer_subtitle_edit)).setText("by Ann");
        set.findViewById(R.id.activity_editor_trailer_save).performClick();
        start.settle();

        assertTrue(set.isFinishing());
        assertEquals("Summer Trip", TrailerUtils.getTrailedInfo("trailed_title").getTitle());
        assertEquals("by Ann", TrailerUtils.getTrailedInfo("trailed_subtitle").getTitle());
        Intent result = shadowOf(set).getResultIntent();
        // The test expects the screen to finish with result code 1025.
        assertEquals(1025, shadowOf(set).getResultCode());
        Bitmap image = BitmapFactory.decodeFile(result.getStringExtra(TrailerSetActivity.EXTRA_PATH));
        assertNotNull(image);
        // Passes when there was no old image or when the new one differs; sameAs compares
        // configuration, size and every pixel.
        assertFalse("the card image was not drawn again", old != null && old.sameAs(image));
        // The card is read again from the project, so the check sees what the project holds after
        // the save.
        card = editor.videoEditor.getVideoProject().getAnimatedSubAssets().get(0);
        assertEquals(result.getStringExtra(TrailerSetActivity.EXTRA_PATH), card.getPath());
    }

    /** Turning the end card off asks for a share; only the share turns it off. */
    @Test
    public void endCardTurnsOffOnlyByShare() throws Exception {
        AppStart.allowPermissions();
        Activity home = start.deliver(AppStart.launcherIntent());
        home.findViewById(R.id.main_setting_image).performClick();
        Activity settings = start.settle();
        CompoundButton trailer = settings.findViewById(R.id.trailer_switch);
        // A baseline count, so the later checks count only the share requests that this test adds.
        int shares = ShareHelper.getRequests().size();

        trailer.performClick();
        start.settle();
        // The first click only opens the unlock dialog; closing it must leave the switch on, both
        // on screen and in the stored settings.
        UnlockTrailer dialog = UnlockTrailer.of(settings);
        dialog.view(R.id.unlock_free_trailer_close).performClick();
        start.settle();
        assertTrue(trailer.isChecked());
        assertTrue(new AppSettingsManager().isTrailerSwitchOn());

        trailer.performClick();
        start.settle();
        // The dialog is looked up again, since this click shows it anew.
        UnlockTrailer.of(settings).view(R.id.unlock_free_trailer_go_wechat).performClick();
        start.settle();
        assertEquals(shares + 1, ShareHelper.getRequests().size());
        // The request just added sits at index shares, right after the requests that existed
        // before.
        assertEquals("wechat_friend", ShareHelper.getRequests().get(shares).getPlatformName());
        assertFalse(new AppSettingsManager().isTrailerSwitchOn());
        assertFalse(trailer.isChecked());
    }

    private void drag(android.view.View view, float fromX, float toX) {
        // Every event is at half the view's height. The ten moves step linearly: from 600 to 0
        // they land at 540, 480 and so on down to 0, 30 ms apart. The up event comes 1700 ms after
        // the last move.
        float y = view.getHeight() / 2f;
        long t0 = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 30, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 2000, MotionEvent.ACTION_UP, toX, y, 0));
        start.settle();
    }

    /** The unlock dialog that the settings screen shows. */
    private static final class UnlockTrailer {
        private final android.view.View root;

        private UnlockTrailer(android.view.View root) {
            this.root = root;
        }

        static UnlockTrailer of(Activity settings) {
            // Requires an AppCompatActivity. It fails with "no unlock dialog" when no fragment has
            // the tag "unlockFreeTrailerTag".
            android.support.v4.app.Fragment f = ((AppCompatActivity) settings).getSupportFragmentManager()
                    .findFragmentByTag("unlockFreeTrailerTag");
            assertNotNull("no unlock dialog", f);
            return new UnlockTrailer(f.getView());
        }

        android.view.View view(int id) {
            // Searches only within the dialog fragment's view.
            return root.findViewById(id);
        }
    }
}
