/*
 * Builds a 1280x720 landscape clip and a 1200x900 photo in the camera folder and hands both to
 * TransCodeManager with portrait slot sizes. It then pumps the main looper until both slots finish
 * or a problem is reported, and checks each output. The output path comes from MvProjectBuilder,
 * and the assertions compare against that same path. A shadow on ExportTask records each project
 * passed to its constructor, so the test can inspect the clip layer the SDK was given. The video's
 * size and length are read back from its MP4 boxes, and the photo's size from its decoded bounds.
 */
package com.kwai.videoeditor.transcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.kwai.video.editorsdk2.ExportTask;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MediaHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.MvProjectBuilder;
import unnamed.StoragePaths;
import unnamed.TransCodeListener;
import unnamed.TransCodeManager;

/**
 * MV's clip preparation hands a video and a photo to TransCodeManager; one after the other
 * the video is re-encoded to the size and length the template slot asks for and the photo is
 * cropped to the slot, each written where MV keeps its transcoded clips.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TransCodeTest.ShadowRecordingExportTask.class)
public class TransCodeTest {

    /** The editor SDK's export, unchanged, but each project handed to it is kept. */
    @Implements(ExportTask.class)
    public static class ShadowRecordingExportTask {
        /**
         * Synchronized because exports may be built off the test thread. The test reads entry 0 as
         * the video slot's export.
         */
        static final List<EditorSdk2.VideoEditorProject> projects = Collections.synchronizedList(new ArrayList<>());
        /**
         * Robolectric injects the ExportTask being built here, so the real constructor can run on
         * that same instance.
         */
        @RealObject
        ExportTask real;

        @Implementation
        protected void __constructor__(Context context, EditorSdk2.VideoEditorProject project, String path,
                                       EditorSdk2.ExportOptions options) {
            // The project is recorded before the real constructor runs, so it is kept even if
            // construction throws.
            projects.add(project);
            // Passes each argument with its declared type so Robolectric finds the matching real
            // constructor. Without this call the task's real fields would stay unset.
            Shadow.invokeConstructor(ExportTask.class, real, ClassParameter.from(Context.class, context),
                    ClassParameter.from(EditorSdk2.VideoEditorProject.class, project),
                    ClassParameter.from(String.class, path),
                    ClassParameter.from(EditorSdk2.ExportOptions.class, options));
        }
    }

    @BeforeClass
    public static void servers() {
        // Runs once, before any test in this class.
        AppStart.startServers();
    }

    @Test
    public void videoAndPhotoAreFittedToTheirSlots() throws Exception {
        // DeviceStorage points the public folders at the shared volume and empties it before each
        // test, so DCIM has to be created again.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // The clip is 3 s long, longer than the 2 s slot, and landscape where the slot is
        // portrait.
        File video = landscapeClip(new File(dcim, "trip.mp4"));
        // A 4:3 landscape photo, so reaching the 9:16 slot takes a crop, not just a scale.
        File photo = TestMedia.photo(new File(dcim, "dog.jpg"), 1200, 900, Color.MAGENTA);
        // Two portrait slots: 2 s of the video at 540x960, the photo at 360x640.
        TransCodeInfo videoSlot = new TransCodeInfo(video.getPath(), TransCodeInfo.MediaType.VIDEO, 0.0, 2.0);
        videoSlot.setReqWidth(540);
        videoSlot.setReqHeight(960);
        TransCodeInfo photoSlot = new TransCodeInfo(photo.getPath(), TransCodeInfo.MediaType.PICTURE, 0.0, 2.0);
        photoSlot.setReqWidth(360);
        photoSlot.setReqHeight(640);

        // Thread-safe collections, because listener callbacks can come from worker threads while
        // the wait loop reads them.
        Map<Integer, String> finished = new ConcurrentHashMap<>();
        List<String> problems = Collections.synchronizedList(new ArrayList<>());
        new TransCodeManager(StoragePaths.blankVideoPath()).start(RuntimeEnvironment.getApplication(),
                Arrays.asList(videoSlot, photoSlot), new TransCodeListener() {
                    @Override
                    public String getTransCodePath(TransCodeInfo info) {
                        return MvProjectBuilder.INSTANCE.getTransCodedPath(info);
                    }

                    @Override
                    public void onStatus(int index) {
                        // A status callback counts as a problem, which ends the wait loop and
                        // makes the first assertion fail with the slot index.
                        problems.add("cancelled " + index);
                    }

                    @Override
                    public void onProgressChanged(int index, double progress) {
                    }

                    @Override
                    public boolean shouldCancel(int width, int height) {
                        // Never skips a slot for its size.
                        return false;
                    }

                    @Override
                    public void onError(int index, int code, String message) {
                        problems.add("error " + index + ": " + message);
                    }

                    @Override
                    public void onFinished(int index, String path, TransCodeInfo result) {
                        // The index is the slot's place in the list: 0 for the video, 1 for the
                        // photo.
                        finished.put(index, path);
                    }
                }, null);
        // Runs up to 300 rounds and stops early once both slots finish or any problem appears.
        // Each round advances the main looper by 100 ms of looper time, then sleeps 20 ms of real
        // time so background work can move on.
        for (int i = 0; i < 300 && finished.size() < 2 && problems.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        // Problems are checked first, so a failure shows the error text rather than a missing
        // path.
        assertEquals(Collections.emptyList(), problems);
        assertEquals(MvProjectBuilder.INSTANCE.getTransCodedPath(videoSlot), finished.get(0));
        // 405 x 720 has the slot's 9:16 shape (405/720 = 540/960 = 0.5625) at the source's 720
        // height. 2000 ms is the slot's 0.0–2.0 s span, not the clip's 3 s.
        assertEquals("405 x 720, 2000 ms", videoTrack(new File(finished.get(0))));
        // the clip is laid over the blank track fully opaque, so the result shows it
        EditorSdk2.AnimatedSubAsset clip = ShadowRecordingExportTask.projects.get(0).animatedSubAssets[0];
        assertEquals(video.getPath(), clip.assetPath);
        // Compared with a delta of 0, so the opacity must be exactly 100.0.
        assertEquals(100.0, clip.keyFrames[0].assetTransformation.opacity, 0.0);
        assertEquals(MvProjectBuilder.INSTANCE.getTransCodedPath(photoSlot), finished.get(1));
        BitmapFactory.Options cropped = new BitmapFactory.Options();
        // Only the header is read: decodeFile returns no bitmap but fills outWidth and outHeight.
        cropped.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(finished.get(1), cropped);
        assertEquals("360 x 640", cropped.outWidth + " x " + cropped.outHeight);
    }

    /** A 1280x720 MP4 of 3 s: 90 JPEG frames at 30 fps. */
    private static File landscapeClip(File file) throws IOException {
        // One blue frame is compressed once, and its JPEG bytes are reused for every sample.
        Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // Each sample's data is that JPEG, described by this single sample entry.
        VisualSampleEntry entry = new VisualSampleEntry("mp4v");
        entry.setDataReferenceIndex(1);
        entry.setWidth(1280);
        entry.setHeight(720);
        List<Sample> samples = new ArrayList<>();
        for (int i = 0; i < 90; i++) {
            // toByteArray gives each sample its own copy of the bytes.
            samples.add(new SampleImpl(ByteBuffer.wrap(jpeg.toByteArray()), entry));
        }
        long[] durations = new long[90];
        // One tick per sample at timescale 30 makes each frame 1/30 s, so 90 frames come to 3 s.
        Arrays.fill(durations, 1);
        TrackMetaData meta = new TrackMetaData();
        meta.setTimescale(30);
        meta.setWidth(1280);
        meta.setHeight(720);
        meta.setCreationTime(new Date());
        meta.setModificationTime(new Date());
        Movie movie = new Movie();
        // An in-memory track that supplies the entry, durations, metadata and samples built above.
        movie.addTrack(new AbstractTrack("clip") {
            @Override
            public List<SampleEntry> getSampleEntries() {
                return Collections.singletonList(entry);
            }

            @Override
            public long[] getSampleDurations() {
                return durations;
            }

            @Override
            public TrackMetaData getTrackMetaData() {
                return meta;
            }

            @Override
            public String getHandler() {
                // The "vide" handler is what videoTrack looks for when it reads the file back.
                return "vide";
            }

            @Override
            public List<Sample> getSamples() {
                return samples;
            }

            @Override
            public void close() {
            }
        });
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The builder lays out the MP4 boxes from the track and writes them to the file's
            // channel.
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        return file;
    }

    /** "W x H, N ms" of the MP4's video track. */
    private static String videoTrack(File file) throws IOException {
        try (IsoFile mp4 = new IsoFile(file.getPath())) {
            for (TrackBox track : mp4.getMovieBox().getBoxes(TrackBox.class)) {
                // Takes the first track whose handler is "vide"; any other track is skipped.
                if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    TrackHeaderBox header = track.getTrackHeaderBox();
                    MediaHeaderBox media = track.getMediaBox().getMediaHeaderBox();
                    // The header's width and height are rounded to whole pixels. The duration is
                    // in media timescale units, so, for example, 60 units at timescale 30 give 60
                    // * 1000 / 30 = 2000 ms; the long division truncates.
                    return Math.round(header.getWidth()) + " x " + Math.round(header.getHeight()) + ", "
                            + media.getDuration() * 1000 / media.getTimescale() + " ms";
                }
            }
        }
        // Fails the test if the file has no video track.
        throw new AssertionError("no video track in " + file);
    }
}
