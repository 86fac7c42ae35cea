package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kwai.kanas.Kanas;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.start.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.EventPackages;
import unnamed.PageLogger;
import unnamed.ReportEvents;

/**
 * The app's analytics are started with the app, and what the user does is recorded: a tap
 * on the home screen's settings button as a task event on the home page, then the settings
 * screen as the page entered.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void theSettingsTapAndTheSettingsScreenAreRecorded() throws Exception {
        AppStart.allowPermissions();
        AppStart start = new AppStart();
        Activity home = start.deliver(AppStart.launcherIntent());
        int before = Kanas.get().getEvents().size();

        home.findViewById(R.id.main_setting_image).performClick();
        assertTrue(start.settle() instanceof SettingActivity);

        List<String> recorded = new ArrayList<>();
        for (ReportEvents.ReportEvent e : Kanas.get().getEvents().subList(before, Kanas.get().getEvents().size())) {
            EventPackages.TaskEvent task = e.eventPackage.taskEvent;
            EventPackages.PageShowEvent page = e.eventPackage.pageShowEvent;
            if (task != null) {
                recorded.add("task " + task.action + " on " + task.urlPackage.page);
            } else if (page != null && page.action == PageLogger.ENTER) {
                recorded.add("enter " + page.urlPackage.page);
            }
        }
        assertEquals(recorded.toString(), 0, recorded.indexOf("task home_setting_click on MainActivity"));
        assertTrue(recorded.toString(), recorded.contains("enter SettingActivity"));
    }
}
