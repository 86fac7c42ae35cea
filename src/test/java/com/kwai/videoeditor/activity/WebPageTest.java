package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.kwai.kanas.Kanas;
import com.kwai.kanas.KanasJsInterface;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.stubserver.LocalApiServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ReportEvents;

/**
 * A kwaiying://web link opens a page of the app's web host in the WebView, and each call the
 * page makes on the "kwaiying" bridge reaches its result; its report on the "Kanas" bridge is
 * recorded. The page comes from the stand-in server
 * (its host resolved to this machine); the test runs its script calls on the bridge object, as
 * the WebView's script engine would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPageTest.ShadowPageWebView.class)
public class WebPageTest {

    /** Robolectric's WebView, but a javascript: URL runs in the page shown instead of replacing it, as on a device. */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (url.startsWith("javascript:")) {
                scripts.add(url.substring("javascript:".length()));
            } else {
                super.loadUrl(url);
            }
        }
    }

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void aLinkOpensTheWebPageAndEveryBridgeCallReachesItsResult() throws Exception {
        AppStart.allowPermissions();
        String page = "http://weekly.clipshare.example/web/weekly.html";
        AppStart start = new AppStart();
        Activity web = start.deliver(new Intent(Intent.ACTION_VIEW,
                Uri.parse("kwaiying://web?showTopBar=true&url=" + Uri.encode(page))));
        assertTrue(String.valueOf(web), web instanceof WebActivity);
        WebView view = web.findViewById(R.id.fg_webview);
        ShadowPageWebView shadow = Shadow.extract(view);
        assertEquals(page, view.getUrl());

        // the WebView fetches the page and shows its title in the top bar
        String html = fetch(page);
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(title.find());
        shadow.getWebChromeClient().onReceivedTitle(view, title.group(1));
        assertEquals("Weekly picks", ((TextView) web.findViewById(R.id.web_activity_title)).getText().toString());

        Map<String, String> calls = new HashMap<>();
        for (Matcher m = Pattern.compile("(?:kwaiying|Kanas)\\.(\\w+)\\('([^']*)'\\)").matcher(html); m.find(); ) {
            calls.put(m.group(1), m.group(2));
        }
        Object bridge = shadow.getJavascriptInterface("kwaiying");

        // the phone is on Wi-Fi
        shadowOf((ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        call(bridge, calls, "getAPPVersion");
        call(bridge, calls, "isAppInstall");
        call(bridge, calls, "getNetworkState");
        assertEquals("[onVersion({\"targetVersionName\":\"" + web.getPackageManager()
                        .getPackageInfo(web.getPackageName(), 0).versionName + "\"}), "
                        + "onInstall({\"isInstall\":true}), onNetwork({\"state\":1})]",
                shadow.scripts.toString());

        assertEquals(View.VISIBLE, web.findViewById(R.id.fg_webview_topbar).getVisibility());
        call(bridge, calls, "showTopBar");
        assertEquals(View.GONE, web.findViewById(R.id.fg_webview_topbar).getVisibility());

        call(bridge, calls, "share");
        Intent chooser = shadowOf(web).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Weekly picks from the video editor", share.getStringExtra(Intent.EXTRA_TEXT));
        // the page's own analytics, on the "Kanas" bridge
        call(shadow.getJavascriptInterface(KanasJsInterface.NAME), calls, "addTask");
        List<ReportEvents.ReportEvent> events = Kanas.get().getEvents();
        assertEquals("weekly_share_click", events.get(events.size() - 1).eventPackage.taskEvent.action);
        assertEquals("onLogged({\"result\":1})", shadow.scripts.get(shadow.scripts.size() - 1));

        call(bridge, calls, "open");
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("kwaiying", open.getData().getScheme());
        assertEquals("main", open.getData().getHost());

        call(bridge, calls, "download");
        File cover = new File(web.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "weekly-cover.png");
        for (int i = 0; i < 20 && cover.length() == 0; i++) {
            start.settle();
        }
        assertTrue(cover.length() > 0);
        assertTrue(LocalApiServer.shared().requestLog().contains("GET /files/png/64x64/3366ff/weekly-cover.png"));

        // the user follows the page's in-page link, then the page's back goes back in the page
        shadow.pushEntryToHistory(page);
        shadow.pushEntryToHistory(page + "#rules");
        call(bridge, calls, "goBack");
        assertEquals(page, view.getUrl());
        assertFalse(web.isFinishing());

        call(bridge, calls, "closePage");
        assertTrue(web.isFinishing());
    }

    /** Calls a bridge method with the argument that the page's script passes, as the WebView's script engine does. */
    private static void call(Object bridge, Map<String, String> calls, String method) throws Exception {
        assertTrue("the page calls " + method, calls.containsKey(method));
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        m.invoke(bridge, calls.get(method));
    }

    /** The page, from the stand-in server to which the page's host resolves on this machine. */
    private static String fetch(String page) throws Exception {
        URL url = new URL(LocalApiServer.shared().baseUrl() + new URL(page).getPath().substring(1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = url.openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
