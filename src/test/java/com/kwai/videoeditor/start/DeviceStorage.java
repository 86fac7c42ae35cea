package com.kwai.videoeditor.start;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.FileUtil;

/**
 * The phone's shared storage, mounted before the app's process starts, as on a device. Robolectric
 * reads it as removed and keeps the public folders (DCIM, Download...) apart from it, in new
 * folders for each test; the app fixes its storage paths in static fields when its classes load.
 * So every test in this JVM gets one volume at one path, holding the public folders too, emptied
 * before the test's app is created: a fresh phone each time. Registered for every test run in
 * META-INF/services; the folder goes when the JVM ends.
 */
public final class DeviceStorage implements TestEnvironmentLifecyclePlugin {
    private static Path volume;

    @Override
    public void onSetupApplicationState() {
        try {
            if (volume == null) {
                volume = Files.createTempDirectory("phone-storage");
                Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtil.deleteFile(volume.toFile())));
            }
        } catch (IOException e) {
            throw new IllegalStateException("no shared storage", e);
        }
        for (File file : volume.toFile().listFiles()) {
            FileUtil.deleteFile(file);
        }
        ShadowEnvironment.setExternalStorageDirectory(volume);
        ShadowEnvironment.setExternalStoragePublicDirectory(volume);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}
