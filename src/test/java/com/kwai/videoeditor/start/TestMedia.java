package com.kwai.videoeditor.start;

import android.graphics.Bitmap;
import android.os.Environment;

import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.shadows.ShadowDeviceMediaRecorder;
import com.kwai.videoeditor.stubserver.StubFiles;
import unnamed.TrailerProjectFactory;
import unnamed.VideoProjectDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;

/** Media that the tests put on the device: photos, MP4s (silent or with sound), and a draft made from one photo. */
public final class TestMedia {
    private TestMedia() {
    }

    /** A photo of one colour in the camera folder (DCIM); PNG if the name ends in .png, else JPEG. */
    public static File photo(String name, int width, int height, int color) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return photo(new File(dir, name), width, height, color);
    }

    public static File photo(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A draft of one photo (2 s), stored through the app's DAO as the editor leaves it. */
    public static VideoProject photoDraft(File photo, int width, int height) {
        Media media = new Media(1, photo.getPath(), 2000, photo.lastModified(), Media.TYPE_IMAGE, width, height);
        VideoProject project = TrailerProjectFactory.INSTANCE.createProject(Collections.singletonList(media), 1);
        project.setState(VideoProjectState.STATE_DRAFT);
        VideoProjectDbHelper.insertProject(project);
        return project;
    }

    /** An MP4 with one AVC video track of the given size (the stub server's generator: 25 frames a second). */
    public static File video(File file, int width, int height, int seconds) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(StubFiles.mp4(width, height, seconds));
        }
        return file;
    }

    /** A 320x240 video (as above) with a sound track of the same length added: the microphone stand-in's tone, 48 kHz mono PCM. */
    public static File videoWithSound(File file, int seconds) throws IOException {
        File silent = video(File.createTempFile("silent", ".mp4"), 320, 240, seconds);
        Movie movie = MovieCreator.build(silent.getPath());
        movie.addTrack(new ShadowDeviceMediaRecorder.PcmTrack(48000, 1, seconds * 48000L));
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        silent.delete();
        return file;
    }
}
