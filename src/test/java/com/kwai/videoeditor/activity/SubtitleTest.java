/*
 * A single test drives the subtitle tab of an editor opened by sharing a six-second video with
 * sound. The type helper goes to the subtitle text screen and back, texts reads the project's
 * subtitle contents in order, and waitFor polls the looper while background work runs. The local
 * server's request log and its stored speech result show that the audio was uploaded and the
 * corrected text sent back. The project's model name is the key that result is looked up by.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;
import com.kwai.videoeditor.stubserver.LocalApiServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Subtitles in the editor's subtitle tab. A typed one is added; then speech recognition
 * exports the video's sound, uploads it to the server and replaces the subtitles with the text the
 * server recognised; one of them is corrected by typing, and the export sends the corrections back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubtitleTest {

    /**
     * A single AppStart for the test, so settle returns screens of the same app.
     */
    private final AppStart start = new AppStart();

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void typedAndRecognisedSubtitles() throws Exception {
        AppStart.allowPermissions();
        // Six seconds of video with sound give recognition audio to export and upload.
        File video = TestMedia.videoWithSound(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "talk.mp4"), 6);
        Activity shown = start.deliver(new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video)));
        assertTrue("shown: " + shown, shown instanceof EditorActivity);
        EditorActivity editor = (EditorActivity) shown;
        // Switches the editor to the subtitle tab; settle lets the tab's views appear.
        editor.findViewById(R.id.editor_cusomview_subtitle).performClick();
        start.settle();

        // a typed subtitle where there is none: added under the playhead
        type(editor, null, "Hello there");
        assertEquals(Arrays.asList("Hello there"), texts(editor));
        VideoSubtitleAsset typed = editor.videoEditor.getVideoProject().getSubtitleAssets().get(0);
        // The typed subtitle is bound to the first clip, and its path names a file that exists.
        assertEquals(editor.videoEditor.getVideoProject().getTrackAssets().get(0).getId(), typed.getBindTrackId());
        assertTrue(new File(typed.getPath()).isFile());

        // recognise speech: confirm, then the sound goes up and the recognised text comes back
        editor.findViewById(R.id.view_auto_distinguish).performClick();
        start.settle();
        DialogFragment confirm = (DialogFragment) ((AppCompatActivity) editor).getSupportFragmentManager()
                .findFragmentByTag("DIALOG_TAG_AUTO_DISTINGUISH");
        // The confirm dialog's right button starts recognition.
        confirm.getDialog().findViewById(R.id.tv_btn_right).performClick();
        // More than one subtitle means the recognised ones have arrived; this waits up to 300
        // rounds.
        waitFor(() -> editor.videoEditor.getVideoProject().getSubtitleAssets().size() > 1);
        List<String> log = LocalApiServer.shared().requestLog();
        // The request log shows both the audio upload and the request that turns its file key into
        // text.
        assertTrue(log.toString(), log.stream().anyMatch(r -> r.contains("/rest/k/file/blobstore/uploadImage")));
        assertTrue(log.toString(), log.stream().anyMatch(r -> r.contains("/rest/n/kmovie/audio/fileKeyToText")));
        // The typed subtitle is gone and only the server's two lines remain.
        assertEquals(Arrays.asList("今天天气真不错", "我们一起去海边吧"), texts(editor));
        // The second line starts at 3 seconds, within 0.05.
        assertEquals(3.0, editor.videoEditor.getVideoProject().getSubtitleAssets().get(1).getDisplayRange().getStartTime(), 0.05);

        // the first one corrected by typing, then the export sends the corrections back
        type(editor, "今天天气真不错", "今天天气很好");
        // The text screen opened on the first recognised line, and saving replaced only that one.
        assertEquals(Arrays.asList("今天天气很好", "我们一起去海边吧"), texts(editor));
        // The model name is read before export and used as the key for the server's stored result.
        String recognition = editor.videoEditor.getVideoProject().getModelName();
        editor.findViewById(R.id.next_step).performClick();
        assertTrue(start.settle() instanceof ExportActivity);
        // The corrections are sent after the export screen opens, so the server's result is
        // polled.
        waitFor(() -> LocalApiServer.shared().speechTextResult(recognition) != null);
        JsonArray sent = LocalApiServer.shared().speechTextResult(recognition);
        // Both lines are sent, the first with the corrected text.
        assertEquals(2, sent.size());
        assertEquals("今天天气很好", sent.get(0).getAsJsonObject().get("text").getAsString());
    }

    /** The subtitle tab's add button opens the text screen on the subtitle under the playhead; Save returns the text. */
    private void type(EditorActivity editor, String shownText, String newText) throws Exception {
        // A null shownText means no subtitle lies under the playhead, so the field must start
        // empty.
        editor.findViewById(R.id.view_add_sub_tile).performClick();
        Activity entry = start.settle();
        assertTrue("shown: " + entry, entry instanceof SubtitleActivity);
        EditText field = entry.findViewById(R.id.subtitile_content);
        assertEquals(shownText == null ? "" : shownText, field.getText().toString());
        field.setText(newText);
        entry.findViewById(R.id.editor_activity_save).performClick();
        start.settle();
        // Save must finish the text screen, which is how the new text returns to the editor.
        assertTrue(entry.isFinishing());
    }

    private static List<String> texts(EditorActivity editor) {
        List<String> texts = new ArrayList<>();
        for (VideoSubtitleAsset subtitle : editor.videoEditor.getVideoProject().getSubtitleAssets()) {
            texts.add(subtitle.getContent());
        }
        return texts;
    }

    /**
     * Runs up to 300 rounds of 100 ms looper time and 20 ms real sleep, then fails with "timed
     * out" if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
