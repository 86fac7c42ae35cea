/*
 * Drives the feedback screen under Robolectric. It opens the screen by an explicit intent, adds
 * two photos through the grid's add slot, selects the suggestions tab, types a message and submits
 * it. It then unpacks the mail intent from the chooser the screen starts. The helper pick answers
 * one gallery request per call and settles before returning, so the next pick looks up the grid's
 * cells again.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feedback screen mails the text under the chosen tab's subject with the picked images
 * attached. This build's flavour (domestic) sends the settings row to the feedback SDK instead, so
 * the screen is opened as the other flavours' settings row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Runs once for the class, before any test, so the servers are up when the first activity
     * starts.
     */
    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void feedbackMailCarriesTheTextAndThePickedImages() throws Exception {
        // Granted before launch, so opening the screen does not stop on a permission request.
        AppStart.allowPermissions();
        Uri first = Uri.fromFile(TestMedia.photo("feedback-1.jpg", 320, 240, Color.RED));
        Uri second = Uri.fromFile(TestMedia.photo("feedback-2.jpg", 320, 240, Color.GREEN));
        AppStart start = new AppStart();
        // Built by package and class name, so it reaches the activity directly rather than through
        // the launcher. The assertion message prints whatever deliver returned if it is something
        // else.
        Activity feedback = start.deliver(new Intent().setClassName(AppStart.launcherIntent().getPackage(),
                FeedBackActivity.class.getName()));
        assertTrue(String.valueOf(feedback), feedback instanceof FeedBackActivity);

        pick(start, feedback, first);
        pick(start, feedback, second);
        // Selects this tab; the mail subject is later compared with this same view's label text.
        feedback.findViewById(R.id.feedback_activity_suggestions).performClick();
        ((EditText) feedback.findViewById(R.id.feedback_activity_edit)).setText("Please add a slow-motion effect");
        feedback.findViewById(R.id.feedback_activity_submit).performClick();

        // Submit starts a chooser, not the mail intent itself; the mail intent travels inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(((TextView) feedback.findViewById(R.id.feedback_activity_suggestions)).getText().toString(),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please add a slow-motion effect", mail.getStringExtra(Intent.EXTRA_TEXT));
        List<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Attachments must match the picked URIs in pick order: first, then second.
        assertEquals(Arrays.asList(first, second), attached);
    }

    /** Taps the grid's "add" slot (the last cell) and answers the gallery with the photo. */
    private static void pick(AppStart start, Activity feedback, Uri photo) {
        RecyclerView grid = feedback.findViewById(R.id.feedback_activity_recycle);
        // The add cell is found as the grid's last child, so this still finds it after earlier
        // picks have added image cells in front of it.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image_add).performClick();
        Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Feeds RESULT_OK with the photo URI as data back to the screen, as if the user chose it
        // in the gallery.
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        start.settle();
    }
}
