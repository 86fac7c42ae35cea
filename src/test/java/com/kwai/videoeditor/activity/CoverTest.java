package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoCover;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;
import com.kwai.videoeditor.stubserver.LocalApiServer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.StoragePaths;

/** J22: a cover put on the video from the editor's cover tab, its text, font and colour changed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverTest {

    private final AppStart start = new AppStart();

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void coverIsPlacedAndItsTextFontAndColourChanged() throws Exception {
        AppStart.allowPermissions();
        File photo = TestMedia.photo("cover.jpg", 320, 240, Color.BLUE);
        Activity shown = start.deliver(new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        assertTrue("shown: " + shown, shown instanceof EditorActivity);
        EditorActivity editor = (EditorActivity) shown;

        editor.findViewById(R.id.editor_cusomview_cover).performClick();
        start.settle();
        RecyclerView covers = editor.findViewById(R.id.cover_recyclerView);
        assertTrue(covers.isShown());
        assertEquals(3, covers.getAdapter().getItemCount());
        assertNotNull(((android.widget.ImageView) covers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cover_icon)).getDrawable());
        // the two-line cover: placed on the first tap, its text screen opened by the second
        covers.findViewHolderForAdapterPosition(2).itemView.performClick();
        start.settle();
        VideoCover cover = editor.videoEditor.getVideoProject().getCover();
        assertEquals("8", cover.getCoverId());
        assertEquals("Main title", cover.getMainTitle());
        covers.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity set = start.settle();
        assertTrue("shown: " + set, set instanceof CoverSetActivity);

        ((EditText) set.findViewById(R.id.activity_editor_cover_edit)).setText("Beach Day");
        ((EditText) set.findViewById(R.id.activity_editor_cover_second_edit)).setText("with friends");
        // the fonts are the server's; the first tap on one downloads it, the second picks it
        RecyclerView fonts = set.findViewById(R.id.cover_font_types);
        assertEquals(4, fonts.getAdapter().getItemCount());
        File font = new File(StoragePaths.getResourceDir(), "font_dejavu_serif.ttf");
        assertFalse(font.exists());
        fonts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.font_type).performClick();
        start.settle();
        assertTrue(LocalApiServer.shared().requestLog().stream().anyMatch(r -> r.contains("/files/font/DejaVuSerif.ttf")));
        assertTrue(font.length() > 10000);
        fonts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.font_type).performClick();
        RecyclerView colours = set.findViewById(R.id.cover_font_colors);
        assertTrue(colours.isShown());
        colours.findViewHolderForAdapterPosition(4).itemView.performClick();
        start.settle();
        set.findViewById(R.id.activity_editor_cover_save).performClick();
        start.settle();

        assertTrue(set.isFinishing());
        assertEquals(1024, shadowOf(set).getResultCode());
        shadowOf(editor).receiveResult(new Intent(editor, CoverSetActivity.class), 1024, shadowOf(set).getResultIntent());
        start.settle();
        cover = editor.videoEditor.getVideoProject().getCover();
        assertEquals("Beach Day", cover.getMainTitle());
        assertEquals("with friends", cover.getSubTitle());
        assertEquals("102", cover.getFontName());
        assertEquals(editor.getResources().getColor(R.color.font_color_6b34d3), cover.getBackgroundColor());
    }
}
