/*
 * Each test builds an intent, hands it to AppStart.deliver as if the system had sent it, and
 * checks which activity comes up. The share test sends a real JPEG made by TestMedia as a file Uri
 * and checks the path of the editor's first clip. The link test compares each route's activity
 * class through open.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Media shared to the app opens a new project in the editor; each kwaiying:// link reaches
 * its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouterActivityTest {

    private File photo;

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Before
    public void setUp() throws Exception {
        AppStart.allowPermissions();
        // A fresh 320×240 blue JPEG is made for every test; both tests use it as the media they
        // send.
        photo = TestMedia.photo("shared.jpg", 320, 240, Color.BLUE);
    }

    @Test
    public void sharedPhotoOpensNewProjectInEditor() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));

        Activity screen = new AppStart().deliver(send);

        assertTrue("editor shows, not " + screen, screen instanceof EditorActivity);
        // videoEditor is read straight from the activity to reach the project built from the
        // shared file.
        List<VideoTrackAsset> clips = ((EditorActivity) screen).videoEditor.getVideoProject().getTrackAssets();
        assertEquals(photo.getAbsolutePath(), clips.get(0).getPath());
    }

    @Test
    public void deepLinksReachTheirScreens() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        // The edit route takes its media as a string list extra named media_paths, here holding
        // the one photo path.
        Intent edit = link("kwaiying://edit").putStringArrayListExtra("media_paths", paths);

        assertEquals(PhotoPickActivity.class, open(link("kwaiying://pick")));
        assertEquals(EditorActivity.class, open(edit));
        // The web route carries its target page percent-encoded in the url query parameter.
        assertEquals(WebActivity.class, open(link("kwaiying://web?url=http%3A%2F%2F127.0.0.1%2Fweekly")));
        assertEquals(MainActivity.class, open(link("kwaiying://main")));
        assertEquals(MvFlutterActivity.class, open(link("kwaiying://mv?from=link")));
        assertEquals(TextVideoPickerActivity.class, open(link("kwaiying://textvideo")));
    }

    private static Intent link(String uri) {
        // Marks the intent BROWSABLE, as an intent opened from a web link is.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private static Class<?> open(Intent intent) {
        Activity screen = new AppStart().deliver(intent);
        // A null activity gives null, so assertEquals reports the missing screen instead of
        // throwing a NullPointerException.
        return screen == null ? null : screen.getClass();
    }
}
