package com.kwai.videoeditor.start;

import android.graphics.Bitmap;
import android.os.Environment;

import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.gallery.Media;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.stubserver.StubFiles;
import unnamed.TrailerProjectFactory;
import unnamed.VideoProjectDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.TrackMetaData;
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

    /** A 320x240 video (as above) with a sound track of the same length added: 50 AAC-sized frames a second. */
    public static File videoWithSound(File file, int seconds) throws IOException {
        File silent = video(File.createTempFile("silent", ".mp4"), 320, 240, seconds);
        Movie movie = MovieCreator.build(silent.getPath());
        movie.addTrack(new SoundTrack(seconds * 50));
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        silent.delete();
        return file;
    }

    private static final class SoundTrack extends AbstractTrack {
        private final TrackMetaData meta = new TrackMetaData();
        private final AudioSampleEntry entry = new AudioSampleEntry(AudioSampleEntry.TYPE3);
        private final List<Sample> samples = new ArrayList<>();
        private final long[] durations;

        SoundTrack(int frames) {
            super("sound");
            entry.setChannelCount(1);
            entry.setSampleRate(48000);
            entry.setSampleSize(16);
            entry.setDataReferenceIndex(1);
            meta.setTimescale(48000);
            meta.setCreationTime(new Date());
            meta.setModificationTime(new Date());
            meta.setLanguage("und");
            durations = new long[frames];
            for (int i = 0; i < frames; i++) {
                durations[i] = 960;
                byte[] frame = new byte[32];
                Arrays.fill(frame, (byte) i);
                samples.add(new SampleImpl(ByteBuffer.wrap(frame), entry));
            }
        }

        @Override
        public List<SampleEntry> getSampleEntries() {
            return Collections.<SampleEntry>singletonList(entry);
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public long[] getSyncSamples() {
            return null;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return meta;
        }

        @Override
        public String getHandler() {
            return "soun";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }
}
