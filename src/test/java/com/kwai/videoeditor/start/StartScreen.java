package com.kwai.videoeditor.start;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): boots the app, delivers the launcher intent, or a kwaiying:// link given as
 * -Dstart.uri, or SEND of the file given as -Dstart.send, and prints the screen that shows; the
 * screenshot goes to target/start-screen.png. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void start() throws Exception {
        AppStart.allowPermissions();
        Intent intent = AppStart.launcherIntent();
        String uri = System.getProperty("start.uri", "");
        String send = System.getProperty("start.send", "");
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } else if (!send.isEmpty()) {
            File file = new File(send).getAbsoluteFile();
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            intent = new Intent(Intent.ACTION_SEND).setType(type != null ? type : "video/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        AppStart start = new AppStart();
        Activity screen = start.deliver(intent);
        if (screen == null) {
            System.out.println("[start] no screen shows");
            return;
        }
        System.out.println("[start] screen: " + screen.getClass().getName());
        for (String text : AppStart.visibleTexts(screen)) {
            System.out.println("[start]   " + text);
        }
        File png = new File("target/start-screen.png");
        AppStart.screenshot(screen, png);
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
    }
}
