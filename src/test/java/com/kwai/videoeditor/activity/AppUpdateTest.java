/*
 * Drives the app from launch to the installer: with the stored home-tips flag set, the launched
 * home activity shows an update dialog titled for version 3.0.1, and tapping its right-hand button
 * starts a download. The test then polls the main looper until an activity start appears, checks
 * that it is a view intent for an APK, confirms that the local API server logged the GET for that
 * APK, and compares the bytes the server returns with the file the intent points at. readAll
 * copies a stream into a byte array for that comparison.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.stubserver.LocalApiServer;

import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PreferenceStore;

/**
 * The stand-in server offers a newer version; the home screen shows the update prompt from the
 * start, and accepting it downloads the APK from the server and opens the installer on it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @BeforeClass
    public static void servers() {
        // Runs once before any test in this class, so what AppStart.startServers sets up is shared
        // by every test here.
        AppStart.startServers();
    }

    @Test
    public void updatePromptDownloadsApkAndOpensInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A returning user: the home tips were seen before, so the home screen checks for updates.
        new PreferenceStore(app).saveBoolean("main_tips_had_showed", true);
        AppStart.allowPermissions();
        Activity home = new AppStart().deliver(AppStart.launcherIntent());
        assertTrue(home instanceof MainActivity);

        // getLatestDialog returns the last dialog shown, so the prompt must already be up when
        // deliver returns, with no further idling of the looper.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull("no update prompt", prompt);
        TextView title = prompt.findViewById(R.id.title_text);
        assertEquals("新版本 3.0.1", title.getText().toString());
        // tv_btn_right is the accept button, and the download it starts completes asynchronously.
        prompt.findViewById(R.id.tv_btn_right).performClick();

        Intent install = null;
        // Each round of the poll advances the main looper by 100 ms and sleeps 20 ms of real time
        // so background work can progress. With 300 rounds, that allows at most 30 s of looper
        // time and about 6 s of wall time before the install-intent assertion fails.
        for (int i = 0; i < 300 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no install intent", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String apkUrl = LocalApiServer.shared().baseUrl() + "files/apk/kwaiying-3.0.1.apk";
        assertTrue(LocalApiServer.shared().requestLog().contains("GET /files/apk/kwaiying-3.0.1.apk"));
        byte[] served;
        // Fetches the same APK directly from the server so the downloaded file can be compared
        // with what the server serves.
        try (InputStream in = new URL(apkUrl).openStream()) {
            served = readAll(in);
        }
        // The intent's data must be a file URI whose path is the downloaded file;
        // assertArrayEquals checks both the length and every byte.
        assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 only at end of stream, and each pass writes just the n bytes read,
        // because a short read leaves the rest of the buffer holding stale bytes.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
