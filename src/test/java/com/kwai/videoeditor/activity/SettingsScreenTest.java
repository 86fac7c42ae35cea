/*
 * Both tests reach settings through openSettings, which grants permissions, launches the home
 * screen with the given AppStart and clicks the settings button. AppStart.settle runs pending work
 * and returns the activity in front, so every click that starts a screen is followed by settle to
 * get that screen. The first test walks the settings screen from top to bottom. The second opens
 * the log report by tapping the title and counts uploads on the shared LocalApiServer.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.setting.activity.LogReportActivity;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.stubserver.LocalApiServer;
import com.kwai.videoeditor.dialogFragment.UnlockFreeTrailerFragment;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSettingsManager;

/** The settings screen and the log upload, reached from the home screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    /**
     * Takes the caller's AppStart so the caller's later settle calls act on the same launched app.
     */
    private static Activity openSettings(AppStart start) throws Exception {
        AppStart.allowPermissions();
        Activity home = start.deliver(AppStart.launcherIntent());
        home.findViewById(R.id.main_setting_image).performClick();
        Activity settings = start.settle();
        assertTrue(String.valueOf(settings), settings instanceof SettingActivity);
        return settings;
    }

    @Test
    public void settingsShowTheHallOfFameKeepTheTrailerSwitchAndOpenThePrivacyPage() throws Exception {
        AppStart start = new AppStart();
        Activity settings = openSettings(start);

        ViewGroup fame = settings.findViewById(R.id.fame_container);
        // Between one and three entries in the hall-of-fame container pass; an empty container
        // fails.
        assertTrue(fame.getChildCount() > 0 && fame.getChildCount() <= 3);

        // clear cache empties the cache folders
        File[] cached = {new File(settings.getCacheDir(), "a.tmp"), new File(settings.getExternalCacheDir(), "b.tmp")};
        // createNewFile returns false if the file already exists, so a file left from an earlier
        // run fails here, before clear cache is tested.
        assertTrue(cached[0].createNewFile() && cached[1].createNewFile());
        settings.findViewById(R.id.clear_cache).performClick();
        start.settle();
        // Both the internal and the external cache folder must be emptied.
        assertFalse(cached[0].exists() || cached[1].exists());

        // the ending trailer stays on until it is unlocked by a share: turning it off asks for that
        CompoundButton trailer = settings.findViewById(R.id.trailer_switch);
        // The switch starts on. After the click the stored setting still reads on, and the unlock
        // dialog fragment is shown under its tag instead.
        assertTrue(trailer.isChecked());
        trailer.performClick();
        start.settle();
        assertTrue(new AppSettingsManager().isTrailerSwitchOn());
        assertTrue(((AppCompatActivity) settings).getSupportFragmentManager()
                .findFragmentByTag("unlockFreeTrailerTag") instanceof UnlockFreeTrailerFragment);

        settings.findViewById(R.id.set_privacy).performClick();
        Activity web = start.settle();
        assertTrue(String.valueOf(web), web instanceof WebActivity);
        // Only checks that the page address contains privacy, not the whole address.
        assertTrue(web.getIntent().getData().toString().contains("privacy"));
    }

    @Test
    public void theHiddenLogReportUploadsTheLogsToTheServer() throws Exception {
        AppStart start = new AppStart();
        Activity settings = openSettings(start);
        // Uploads are counted before the action, because the server is shared across tests and may
        // already hold logs.
        int uploaded = LocalApiServer.shared().uploadedLogs().size();

        View title = settings.findViewById(R.id.setting_activity_title);
        // Six taps on the title open the hidden log report screen.
        for (int i = 0; i < 6; i++) {
            title.performClick();
        }
        Activity report = start.settle();
        assertTrue(String.valueOf(report), report instanceof LogReportActivity);

        report.findViewById(R.id.send_log).performClick();
        // Up to 50 settle rounds until the result layout shows, which is the only sign that the
        // upload has finished.
        for (int i = 0; i < 50 && report.findViewById(R.id.result_layout).getVisibility() != View.VISIBLE; i++) {
            start.settle();
        }
        assertEquals(View.VISIBLE, report.findViewById(R.id.result_layout).getVisibility());
        // Exactly one more upload reached the server.
        assertEquals(uploaded + 1, LocalApiServer.shared().uploadedLogs().size());
    }
}
