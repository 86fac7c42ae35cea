package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.resOnline.AdSplashItemBean;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.stubserver.LocalApiServer;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AssetsFilterConfig;
import unnamed.PreferenceStore;
import unnamed.StoragePaths;

/**
 * One launch refreshes the splash ads from the server and caches the ad file; the next launch
 * shows that ad with its skip countdown, and skipping it opens the home screen; an ad of an unknown
 * type is passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSplashTest {

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void adCachedOnOneLaunchShowsOnTheNextAndSkipOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier first run has done the setup, so launches go straight on
        assertTrue(StoragePaths.copySdkResource(app));
        AssetsFilterConfig.updateAssetsVersion();
        AppStart.allowPermissions();

        // launch 1: home, whose start of the refresh service fetches the ad list and downloads the ad
        Activity home = new AppStart().deliver(AppStart.launcherIntent());
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        AdSplashItemBean ad = waitForReadyAd(app);
        assertEquals(501, ad.getId());
        File adFile = new File(ad.getResPath());
        assertTrue(adFile.length() > 0);
        assertTrue(LocalApiServer.shared().requestLog().stream()
                .anyMatch(r -> r.startsWith("GET /files/png/") && r.endsWith("/ad-501.png")));

        // launch 2 (built here, as AppStart would let the countdown run out): the ad splash comes first
        Intent launcher = AppStart.launcherIntent().setClass(app, MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Intent toAd = shadowOf(main).getNextStartedActivity();
        assertEquals(AdSplashActivity.class.getName(), toAd.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(AdSplashActivity.class, toAd).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_image_view).getVisibility());
        assertNotNull(((ImageView) splash.findViewById(R.id.ad_image_view)).getDrawable());
        Button skip = splash.findViewById(R.id.next_step);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(skip.getText().toString(), skip.getText().toString().matches(app.getString(R.string.splash_skip_title) + " [1-3]"));

        // skipping forwards to the home screen
        skip.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        Activity after = new AppStart().deliver(next);
        assertTrue(String.valueOf(after), after instanceof MainActivity);
        assertTrue(AppStart.visibleTexts(after).contains("My works"));
        PreferenceStore store = new PreferenceStore(app, "AdSplash");
        AdSplashItemBean shown = store.getList("ad_splash_item_list_all", AdSplashItemBean.class).get(0);
        assertEquals(1, shown.getCurrentCounts());

        // the same ad cached with a type this version does not know is passed over after its show time
        AdSplashItemBean gif = new AdSplashItemBean(shown.getId(), shown.getName(), shown.getShowTime(), "gif",
                shown.getShowCount(), shown.getStartTime(), shown.getEndTime(), shown.getWeight(), shown.getJumpType(),
                shown.getJumpParams(), shown.getResWidthHeightRatio(), shown.getAdResInfo());
        store.saveList("ad_splash_item_list_all", Collections.singletonList(gif));
        Activity afterGif = new AppStart().deliver(toAd);
        assertTrue(String.valueOf(afterGif), afterGif instanceof MainActivity);
        assertEquals(1, store.getList("ad_splash_item_list_all", AdSplashItemBean.class).get(0).getCurrentCounts());
    }

    private static AdSplashItemBean waitForReadyAd(Application app) throws InterruptedException {
        PreferenceStore store = new PreferenceStore(app, "AdSplash");
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<AdSplashItemBean> ads = store.getList("ad_splash_item_list_all", AdSplashItemBean.class);
            if (ads != null && !ads.isEmpty() && ads.get(0).isReady()) {
                return ads.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no ad cached: " + store.getList("ad_splash_item_list_all", AdSplashItemBean.class));
    }
}
