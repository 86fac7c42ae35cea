/*
 * One test exports a one-photo draft through the editor, then taps each share target on the
 * finished export screen and checks the intent each tap starts. Fake packages, added through the
 * shadow package manager with chosen version names, decide which targets can be reached. Targets
 * that are missing or too old start nothing and show a toast or a dialog instead. The exported
 * file path is read back from the database and compared with each intent's EXTRA_STREAM Uri.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.VideoProjectDbHelper;

/**
 * From the finished export screen the video goes to Kwai, to the server's running campaign
 * (Kwai with its topic), to the system share sheet; WeChat missing and an old AcFun are reported
 * (AcFun offers the app store).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * A single AppStart for the whole test, so openDraft and settle act on the same launched app.
     */
    private final AppStart app = new AppStart();
    /**
     * Holds the export screen once exportPhoto has reached it; share, toast checks and dialog
     * checks all read from it.
     */
    private Activity screen;

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void exportedVideoGoesToEachShareTarget() throws Exception {
        String video = exportPhoto();
        // Only these two packages are installed. The second one's 5.10.0 version is what leads to
        // the update dialog below.
        installApp("com.smile.gifmaker", "8.0.0");
        installApp("tv.acfundanmaku.video", "5.10.0");

        Intent kwai = share("Kwai");
        assertEquals(Intent.ACTION_SEND, kwai.getAction());
        assertEquals("com.smile.gifmaker", kwai.getPackage());
        // The first target sends the exported file as a file Uri directly to that package.
        assertEquals(Uri.fromFile(new File(video)), kwai.getParcelableExtra(Intent.EXTRA_STREAM));

        // The campaign label comes from the server; its intent goes to the same package and adds
        // the label wrapped in # as text.
        Intent campaign = share("夏日旅行");
        assertEquals("com.smile.gifmaker", campaign.getPackage());
        assertEquals("#夏日旅行#", campaign.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(video)), campaign.getParcelableExtra(Intent.EXTRA_STREAM));

        // More wraps the send in a system chooser, and the stream sits on the inner intent under
        // EXTRA_INTENT.
        Intent more = share("More");
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        Intent send = more.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(video)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // This target's package is not installed, so nothing starts and a custom toast carries the
        // not-installed message.
        assertNull(share("WeChat"));
        assertEquals(screen.getString(R.string.share_wechat_not_install_tips), toastText());

        assertNull(share("AcFun"));
        // The installed but older package gets an update dialog; its right button opens the store
        // page for that package.
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.share_acfun_app_update_tips),
                ((TextView) update.findViewById(R.id.title_text)).getText().toString());
        update.findViewById(R.id.tv_btn_right).performClick();
        // The store intent is read from the application's shadow, not the screen's, because it is
        // started there.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=tv.acfundanmaku.video"), market.getData());
    }

    /** Exports a draft of one photo from the editor and waits for the finished screen; returns the file. */
    private String exportPhoto() throws Exception {
        AppStart.allowPermissions();
        File photo = TestMedia.photo("hill.jpg", 320, 240, Color.YELLOW);
        VideoProject project = TestMedia.photoDraft(photo, 320, 240);

        // openDraft opens the editor on the stored draft, and next step starts the export screen.
        Activity editor = app.openDraft(project);
        editor.findViewById(R.id.next_step).performClick();
        screen = app.settle();
        assertTrue("export screen shows, not " + screen, screen instanceof ExportActivity);
        // Export runs in the background, so this polls up to 300 rounds (30 s of looper time)
        // until the done layout is visible.
        waitFor(() -> screen.findViewById(R.id.export_done_layout).getVisibility() == View.VISIBLE);
        app.settle();
        // The path is read from the stored project, so it is the file the app actually wrote.
        return VideoProjectDbHelper.loadProject(project.getId()).getExportUrl();
    }

    private static void installApp(String packageName, String version) {
        // A PackageInfo with only a name and a version is enough for the shadow package manager to
        // report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the share target with this label; returns the activity it started, or null. */
    private Intent share(String label) {
        // Only children that are laid out are searched, so a target scrolled off screen is
        // reported missing.
        RecyclerView targets = screen.findViewById(R.id.share_recycler);
        for (int i = 0; i < targets.getChildCount(); i++) {
            View item = targets.getChildAt(i);
            if (label.equals(((TextView) item.findViewById(R.id.share_text_view)).getText().toString())) {
                item.performClick();
                // One second of looper time lets the click's work run before the started activity
                // is read; getNextStartedActivity also removes it, so each intent is returned
                // once.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        // The message lists the screen's visible texts, to show which labels were there.
        throw new AssertionError("no share target " + label + " in " + AppStart.visibleTexts(screen));
    }

    private static String toastText() {
        // The app's toasts use a custom view, so the text is read from that view's text field.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_tv)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
