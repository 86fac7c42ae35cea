/*
 * Two launcher-intent tests of the home screen, both reading it through AppStart.visibleTexts. One
 * stores a draft with VideoProjectDbHelper before launch and expects the works count and the draft
 * card. The other checks the template picks, the weekly tab, and the back press that warns before
 * the one that finishes.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.VideoProjectDbHelper;

/** The cold start and the home screen, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void coldStartShowsTheHomeScreenWithTheStoredProjects() throws Exception {
        VideoProject project = new VideoProject();
        project.setTitle("Beach day");
        project.setState(VideoProjectState.STATE_DRAFT);
        project.setCreateTime(System.currentTimeMillis());
        project.setModifyTime(System.currentTimeMillis());
        // Stored before launch, so the home screen finds it when it first loads.
        VideoProjectDbHelper.insertProject(project);
        AppStart.allowPermissions();

        Activity home = new AppStart().deliver(AppStart.launcherIntent());

        assertTrue(home instanceof MainActivity);
        List<String> texts = AppStart.visibleTexts(home);
        // the works count beside "My works", and the stored draft's card
        assertEquals(texts.toString(), "1", texts.get(texts.indexOf("My works") + 1));
        assertTrue(texts.toString(), texts.contains("Draft"));
    }

    @Test
    public void homeShowsTemplatesSwitchesToWeeklyAndExitsOnTheSecondBack() throws Exception {
        AppStart.allowPermissions();
        AppStart start = new AppStart();
        Activity home = start.deliver(AppStart.launcherIntent());
        // three of the server's four home templates, picked at random; the list-only one never shows
        List<String> texts = AppStart.visibleTexts(home);
        // retainAll keeps only these five titles. Three of them must show, and 慢时光 must not.
        texts.retainAll(Arrays.asList("夏日旅行", "Birthday", "城市夜色", "Family Day", "慢时光"));
        assertEquals(texts.toString(), 3, texts.size());
        assertTrue(!texts.contains("慢时光"));

        home.findViewById(R.id.fg_main_weekly).performClick();
        start.settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.fg_main_container_weekly).getVisibility());

        // The first back only shows the exit toast. idle lets the toast post before it is read.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.main_exit_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        // The second back, right after the first, finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
