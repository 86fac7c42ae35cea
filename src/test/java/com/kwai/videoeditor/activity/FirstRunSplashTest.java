/*
 * Covers the first launch through the setup splash. The first test builds a legacy SQLite file on
 * external storage with one KWAI_PROJECT row, whose MODEL_JSON holds two image clips, and launches
 * with permissions granted. It expects the home screen, a byte-identical copy of filter.json in
 * the resource path, the row imported as a draft, and the old file replaced by kwai-backup.db. The
 * second test launches without permissions, denies every requested one, follows the settings
 * dialog and returns with permissions allowed. It expects setup to run and the home screen to
 * open.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.StoragePaths;

/** The first launch goes through the setup splash, which copies the SDK resources and imports the legacy database. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunSplashTest {

    /**
     * Runs once for the class, before either test.
     */
    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void firstLaunchCopiesSdkResourcesImportsLegacyProjectsAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both clips in the legacy JSON point at this file's path, so each imported asset's path
        // can be compared with it.
        File photo = TestMedia.photo(new File(app.getFilesDir(), "legacy_photo.png"), 64, 48, Color.TRANSPARENT);
        // Legacy location under external storage. After the import this exact file must be gone,
        // with kwai-backup.db beside it.
        File legacyDb = new File(Environment.getExternalStorageDirectory(), "KwaiVideo/.private/kwai.db");
        legacyDb.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(legacyDb, null);
        // The INSERT below fills these 13 columns by position, so its values must stay in this
        // order.
        db.execSQL("CREATE TABLE KWAI_PROJECT (PROJECT_ID TEXT, TITLE TEXT, PROJECT_FOLDER TEXT, COVER_URL TEXT,"
                + " EXPORT_URL TEXT, DURATION INTEGER, VIDEO_WIDTH INTEGER, VIDEO_HEIGHT INTEGER, CREATE_TIME INTEGER,"
                + " MODIFY_TIME INTEGER, IS_DELETED INTEGER, VIDEO_TYPE INTEGER, MODEL_JSON TEXT)");
        // Duration 5000 ms shows as "00:05" on the home card. The first clip runs 3.0 s from
        // destination 0.0, and the second runs 2.0 s from destination 3.0. So the second clip's
        // range ends at 2.0 and its display range at 3.0 + 2.0 = 5.0.
        db.execSQL("INSERT INTO KWAI_PROJECT VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
                "old-1", "Old trip", app.getFilesDir().getPath(), "", "", 5000, 64, 48, 1000L, 2000L, 0, 20,
                "{\"mTrackAssets\":[{\"mSourceLen\":3.0,\"mSrcOffset\":0.0,\"mDstOffset\":0.0,"
                        + "\"mStrFilePath\":\"" + photo.getPath() + "\",\"mAssetType\":\"IMAGE\"},"
                        + "{\"mSourceLen\":2.0,\"mSrcOffset\":0.0,\"mDstOffset\":3.0,"
                        + "\"mStrFilePath\":\"" + photo.getPath() + "\",\"mAssetType\":\"IMAGE\"}]}"});
        // Closed before launch, so the app opens the file alone and can rename it.
        db.close();

        // Granted up front so the splash sets up without asking; the second test takes the
        // opposite path.
        AppStart.allowPermissions();
        Activity home = new AppStart().deliver(AppStart.launcherIntent());

        // the home screen, reached again from the splash once setup finished
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        // This extra marks a home screen that was reached through the splash rather than opened
        // directly.
        assertTrue(home.getIntent().getBooleanExtra("launch_from_splash", false));

        // the SDK resources were copied out of the assets
        File copied = new File(StoragePaths.getResourcePath(), "filter.json");
        try (InputStream asset = app.getAssets().open("filter.json")) {
            // The copy must equal the bundled asset byte for byte; try-with-resources closes the
            // asset stream.
            assertArrayEquals(readAll(asset), Files.readAllBytes(copied.toPath()));
        }

        // the legacy project became a draft in the current database; the old file was kept as a backup
        List<VideoProject> projects = VideoEditorApplication.getDaoSession().getVideoProjectDao().loadAll();
        // Exactly one project, so the import added nothing extra and did not duplicate the row.
        assertEquals(1, projects.size());
        VideoProject project = projects.get(0);
        assertEquals("Old trip", project.getTitle());
        assertEquals(VideoProjectState.STATE_DRAFT, project.getState());
        assertEquals(photo.getPath(), project.getTrackAssets().get(0).getPath());
        // the second clip lasts its source length and follows the first
        assertEquals(2.0, project.getTrackAssets().get(1).getClipRange().getEndTime(), 1e-9);
        assertEquals(5.0, project.getTrackAssets().get(1).getDisplayRange().getEndTime(), 1e-9);
        assertFalse(legacyDb.exists());
        assertTrue(new File(legacyDb.getParentFile(), "kwai-backup.db").exists());
        // and the home screen lists it among the works
        assertTrue(AppStart.visibleTexts(home).containsAll(Arrays.asList("Draft", "00:05")));
    }

    @Test
    public void aPermanentlyDeniedStoragePermissionSendsTheUserToSettingsAndBack() throws Exception {
        AppStart start = new AppStart();
        Activity splash = start.deliver(AppStart.launcherIntent());
        // Without a prior allowPermissions, launch stops on the splash with its permission
        // request.
        assertTrue(String.valueOf(splash), splash instanceof SplashActivity);
        // the user denies storage for good ("don't ask again")
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // One DENIED per requested permission, so the array length matches the request.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // settle returns the activity now in front. It is kept as holder because it starts the
        // settings page and later receives its result.
        Activity holder = start.settle();

        // the settings dialog sends the user to the app's settings page, where storage is allowed
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the button click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page must be for this app's own package.
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        // Granted before returning, so the splash's second request succeeds.
        AppStart.allowPermissions();

        // back from settings, the splash asks again, gets storage, sets up and opens the home screen
        shadowOf(holder).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Activity home = start.settle();
        assertTrue(String.valueOf(home), home instanceof MainActivity);
        // Presence of the copied resource shows setup ran after the second request.
        assertTrue(new File(StoragePaths.getResourcePath(), "filter.json").isFile());
    }

    /**
     * Reads 8 KB chunks until read returns no more bytes and returns them all. It leaves the
     * stream open; the caller closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
