// Stand-in for the Kwai editor SDK (not available): ExportTask, which renders a project to a file.
// Without an encoder the stand-in writes the clips as they are: the track assets' video and audio
// tracks, cut to their clipped ranges (video from the key frame at or before the cut), are joined
// with org.mp4parser (AppendTrack, DefaultMp4Builder, in a time scale common to all) when the
// inputs are MP4s; otherwise the first input is copied (video exports). A project of pictures only
// becomes a photo-JPEG video track at the
// export size (each picture fitted on the margin colour, one frame shown for its time on the
// timeline); a project with nothing to write gives a minimal valid MP4 (header only, with the
// project's duration). Pictures among video clips, animated sub-assets, speed, effects, overlays and
// music mixing are not rendered. discardVideoTrackInMediaFile keeps only the audio (the clips', else
// the project's audio assets); muteFlags bit 1 drops the clips' audio. The file is written next to
// the target and renamed at the end, so a failed or cancelled export leaves
// nothing. run() works on its own thread; progress (strictly between 0 and 1), then finished, error
// or cancelled are reported on the main thread. Like an encoder, the stand-in takes time: it first
// walks the output timeline at RENDER_SPEED times real time, opening each clip's file when the walk
// reaches it (a file gone by then fails the export) and stopping between steps on cancel.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.logger.EditorSdkLogger;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import org.mp4parser.BasicContainer;
import org.mp4parser.Box;
import org.mp4parser.Container;
import org.mp4parser.boxes.iso14496.part12.FileTypeBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.DecoderConfigDescriptor;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.ESDescriptor;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.SLConfigDescriptor;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;
import org.mp4parser.muxer.tracks.ChangeTimeScaleTrack;
import org.mp4parser.muxer.tracks.ClippedTrack;
import org.mp4parser.tools.Mp4Math;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExportTask {

    private static final String TAG = "ExportTask";
    private static final int ERROR_TYPE_IO = 1;
    private static final int ERROR_TYPE_INTERNAL = 2;
    private static final int ERROR_CODE_INPUT = -2001;
    private static final int ERROR_CODE_OUTPUT = -2002;
    private static final int ERROR_CODE_INTERNAL = -2003;
    /** Seconds of output rendered per second of work. */
    private static final double RENDER_SPEED = 20.0;
    /** Output seconds between two progress reports while rendering. */
    private static final double RENDER_STEP = 0.25;

    private enum State { CREATED, RUNNING, FINISHED, FAILED, CANCELLED }

    private final Context context;
    private final EditorSdk2.VideoEditorProject project;
    private final EditorSdk2.ExportOptions options;
    private final String filePath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile ExportEventListener listener;
    private volatile ExternalFilterRequestListenerV2 externalFilter;
    private volatile boolean cancelRequested;

    private State state = State.CREATED;
    private EditorSdk2.EditorSdkError error;
    private String method = "";
    private int inputCount;
    private long outputBytes;
    private long startUptime;
    private long elapsedMs;
    private double lastProgress;

    /** Counters of one export, for QoS reports. */
    public static class ExportTaskStats {
        private final Map<String, Object> values;

        ExportTaskStats(Map<String, Object> values) {
            this.values = values;
        }

        public Map<String, Object> serializeToMap() {
            return new LinkedHashMap<>(values);
        }
    }

    /** The project is copied, so later edits to it do not change this export. */
    public ExportTask(Context context, EditorSdk2.VideoEditorProject project, String path,
                      EditorSdk2.ExportOptions options) throws IOException {
        if (project == null) {
            throw new IOException("no project to export");
        }
        if (path == null || path.isEmpty()) {
            throw new IOException("no output path");
        }
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        this.context = context == null ? null : context.getApplicationContext();
        this.project = EditorSdk2.VideoEditorProject.parseFrom(MessageNano.toByteArray(project));
        this.options = options != null
                ? EditorSdk2.ExportOptions.parseFrom(MessageNano.toByteArray(options))
                : EditorSdk2Utils.createDefaultExportOptions();
        this.filePath = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setExportEventListener(ExportEventListener listener) {
        this.listener = listener;
    }

    public void setExternalFilterRequestListenerV2(ExternalFilterRequestListenerV2 filter) {
        this.externalFilter = filter;
    }

    /** Starts the export on its own thread and returns at once; a second call does nothing. */
    public void run() {
        synchronized (this) {
            if (state != State.CREATED) {
                return;
            }
            state = State.RUNNING;
            startUptime = SystemClock.uptimeMillis();
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                export();
            }
        }, "ExportTask-" + project.projectId);
        worker.start();
    }

    /** Stops the export; onCancelled follows unless it has already finished or failed. */
    public void cancel() {
        boolean notify = false;
        synchronized (this) {
            if (state == State.CREATED) {
                state = State.CANCELLED;
                notify = true;
            } else if (state == State.RUNNING) {
                cancelRequested = true;
            }
        }
        if (notify) {
            postCancelled();
        }
    }

    /** Lets go of the task: a running export stops, and the external filter is released. */
    public void release() {
        synchronized (this) {
            if (state == State.RUNNING) {
                cancelRequested = true;
            }
        }
        ExternalFilterRequestListenerV2 filter = externalFilter;
        externalFilter = null;
        if (filter != null) {
            filter.releaseFilter(new ExternalFilterReleaseParams());
        }
    }

    public synchronized EditorSdk2.EditorSdkError getError() {
        return error;
    }

    public ExportTaskStats getExportTaskStats() {
        Map<String, Object> values = new LinkedHashMap<>();
        synchronized (this) {
            values.put("state", state.name().toLowerCase(java.util.Locale.US));
            values.put("method", method);
            values.put("input_count", inputCount);
            values.put("output_bytes", outputBytes);
            values.put("elapsed_ms", state == State.RUNNING ? SystemClock.uptimeMillis() - startUptime : elapsedMs);
            values.put("project_duration_sec", EditorSdk2Utils.getComputedDuration(project));
            values.put("width", options.width);
            values.put("height", options.height);
        }
        return new ExportTaskStats(values);
    }

    // ---- the work ----

    private static final class CancelledException extends IOException {
        CancelledException() {
            super("export cancelled");
        }
    }

    private void export() {
        File temp = new File(filePath + ".part");
        List<Closeable> opened = new ArrayList<>();
        try {
            progress(0.01);
            EditorSdk2Utils.Timeline timeline = EditorSdk2Utils.timeline(project);
            render(timeline);
            List<String> clips = new ArrayList<>();
            List<double[]> ranges = new ArrayList<>();
            for (EditorSdk2.TrackAsset asset : timeline.tracks) {
                if (asset == null) {
                    continue;
                }
                requireReadable(asset.assetPath);
                EditorSdk2.ProbedFile probe = EditorSdk2Utils.probeOf(asset);
                if (probe == null || probe.isImage) {
                    continue;
                }
                clips.add(asset.assetPath);
                ranges.add(range(asset.clippedRange, probe.duration));
            }
            boolean audioOnly = options.discardVideoTrackInMediaFile;
            if (audioOnly && project.audioAssets != null) {
                for (EditorSdk2.AudioAsset asset : project.audioAssets) {
                    if (asset != null) {
                        requireReadable(asset.assetPath);
                    }
                }
            }
            synchronized (this) {
                inputCount = clips.size();
            }
            checkCancelled();

            Container container = null;
            if (!clips.isEmpty() && allIsoMedia(clips)) {
                try {
                    container = join(clips, ranges, audioOnly, opened);
                    setMethod("join");
                } catch (CancelledException e) {
                    throw e;
                } catch (IOException | RuntimeException e) {
                    EditorSdkLogger.w(TAG, "cannot join clips, copying the first one: " + e);
                    closeAll(opened);
                    container = null;
                }
            }
            if (container == null && audioOnly) {
                container = joinAudioAssets(opened);
            }
            if (container == null && clips.isEmpty() && !audioOnly) {
                container = pictureMovie(timeline);
            }
            if (container != null) {
                writeContainer(container, temp);
            } else if (!clips.isEmpty() && !audioOnly) {
                setMethod("copy");
                copyFile(new File(clips.get(0)), temp);
            } else {
                setMethod("empty");
                writeContainer(emptyMovie(timeline.total), temp);
            }
            closeAll(opened);
            checkCancelled();
            File target = new File(filePath);
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + filePath);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + filePath);
            }
            finish(timeline, target.length());
        } catch (CancelledException e) {
            closeAll(opened);
            deleteQuietly(temp);
            synchronized (this) {
                state = State.CANCELLED;
                elapsedMs = SystemClock.uptimeMillis() - startUptime;
            }
            postCancelled();
        } catch (InputException e) {
            closeAll(opened);
            deleteQuietly(temp);
            fail(ERROR_TYPE_IO, ERROR_CODE_INPUT, e.getMessage());
        } catch (IOException e) {
            closeAll(opened);
            deleteQuietly(temp);
            fail(ERROR_TYPE_IO, ERROR_CODE_OUTPUT, String.valueOf(e.getMessage()));
        } catch (RuntimeException e) {
            closeAll(opened);
            deleteQuietly(temp);
            EditorSdkLogger.e(TAG, "export failed", e);
            fail(ERROR_TYPE_INTERNAL, ERROR_CODE_INTERNAL, String.valueOf(e));
        }
    }

    private static final class InputException extends IOException {
        InputException(String message) {
            super(message);
        }
    }

    private static void requireReadable(String path) throws InputException {
        if (path == null || !new File(path).canRead()) {
            throw new InputException("cannot read input " + path);
        }
    }

    /**
     * Walks the timeline at RENDER_SPEED, reporting progress from 0.01 to 0.9; the file of the
     * track on show is opened when the walk reaches it.
     */
    private void render(EditorSdk2Utils.Timeline timeline) throws IOException {
        long begin = System.nanoTime();
        int shown = -1;
        for (double t = 0; ; t = Math.min(timeline.total, t + RENDER_STEP)) {
            checkCancelled();
            int index = timeline.indexAt(t);
            if (index >= 0 && index != shown) {
                requireReadable(timeline.tracks[index].assetPath);
                shown = index;
            }
            long wait = begin + (long) (t / RENDER_SPEED * 1e9) - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("export interrupted");
                }
            }
            if (timeline.total > 0) {
                progress(0.01 + 0.89 * t / timeline.total);
            }
            if (t >= timeline.total) {
                return;
            }
        }
    }

    /** {start, end} in the file: the clipped range, or the whole file. */
    private static double[] range(EditorSdk2.TimeRange clipped, double fileDuration) {
        if (clipped == null) {
            return new double[]{0, fileDuration > 0 ? fileDuration : Double.MAX_VALUE};
        }
        return new double[]{Math.max(0, clipped.start), Math.max(0, clipped.start) + Math.max(0, clipped.duration)};
    }

    private static boolean allIsoMedia(List<String> paths) {
        for (String path : paths) {
            if (!EditorSdk2Utils.isIsoMedia(path)) {
                return false;
            }
        }
        return true;
    }

    /** The clips' video (unless audio only) and audio, each cut to its range, end to end. */
    private Container join(List<String> clips, List<double[]> ranges, boolean audioOnly,
                           List<Closeable> opened) throws IOException {
        List<Track> video = new ArrayList<>();
        List<Track> audio = new ArrayList<>();
        boolean everyClipHasAudio = true;
        boolean muteClips = (project.muteFlags & 1) != 0;
        for (int i = 0; i < clips.size(); i++) {
            checkCancelled();
            Movie movie = MovieCreator.build(clips.get(i));
            boolean hasAudio = false;
            for (Track track : movie.getTracks()) {
                opened.add(track);
                double[] range = ranges.get(i);
                if ("vide".equals(track.getHandler()) && !audioOnly) {
                    Track clipped = clip(track, range[0], range[1], true);
                    if (clipped != null) {
                        video.add(clipped);
                    }
                } else if ("soun".equals(track.getHandler()) && !hasAudio) {
                    Track clipped = clip(track, range[0], range[1], false);
                    if (clipped != null) {
                        audio.add(clipped);
                        hasAudio = true;
                    }
                }
            }
            everyClipHasAudio &= hasAudio;
        }
        Movie out = new Movie();
        if (!video.isEmpty()) {
            out.addTrack(append(video));
        }
        // Audio that does not run along every clip would drift from the pictures; it is left out.
        boolean keepAudio = !muteClips && !audio.isEmpty() && (audioOnly || everyClipHasAudio);
        if (keepAudio) {
            out.addTrack(append(audio));
        }
        if (out.getTracks().isEmpty()) {
            throw new IOException("no track to export");
        }
        return new DefaultMp4Builder().build(out);
    }

    /** Audio-only export of a project without clip files: its audio assets end to end. */
    private Container joinAudioAssets(List<Closeable> opened) throws IOException {
        List<Track> audio = new ArrayList<>();
        if (project.audioAssets != null) {
            for (EditorSdk2.AudioAsset asset : project.audioAssets) {
                if (asset == null || !EditorSdk2Utils.isIsoMedia(asset.assetPath)) {
                    continue;
                }
                EditorSdk2.ProbedFile probe = EditorSdk2Utils.probe(asset.assetPath);
                double[] range = range(asset.clippedRange, probe == null ? 0 : probe.duration);
                for (Track track : MovieCreator.build(asset.assetPath).getTracks()) {
                    opened.add(track);
                    if ("soun".equals(track.getHandler())) {
                        Track clipped = clip(track, range[0], range[1], false);
                        if (clipped != null) {
                            audio.add(clipped);
                        }
                        break;
                    }
                }
            }
        }
        if (audio.isEmpty()) {
            return null;
        }
        setMethod("join");
        Movie out = new Movie();
        out.addTrack(append(audio));
        return new DefaultMp4Builder().build(out);
    }

    /** The tracks end to end, each first brought to a time scale that all of theirs divide. */
    private static Track append(List<Track> tracks) throws IOException {
        if (tracks.size() == 1) {
            return tracks.get(0);
        }
        long timescale = 1;
        for (Track track : tracks) {
            timescale = Mp4Math.lcm(timescale, track.getTrackMetaData().getTimescale());
        }
        Track[] scaled = new Track[tracks.size()];
        for (int i = 0; i < scaled.length; i++) {
            // sync samples {1}: the scale is exact, so no sample time needs mending
            scaled[i] = new ChangeTimeScaleTrack(tracks.get(i), timescale, new long[] {1});
        }
        return new AppendTrack(scaled);
    }

    /** The samples of track between start and end seconds; null when none fall inside. */
    private static Track clip(Track track, double start, double end, boolean fromKeyFrame) {
        long timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        if (timescale <= 0 || durations.length == 0) {
            return null;
        }
        int first = -1;
        int last = durations.length;
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            double seconds = time / (double) timescale;
            if (first < 0 && seconds >= start - 1e-6) {
                first = i;
            }
            if (seconds >= end - 1e-6) {
                last = i;
                break;
            }
            time += durations[i];
        }
        if (first < 0 || first >= last) {
            return null;
        }
        long[] sync = track.getSyncSamples();
        if (fromKeyFrame && sync != null && sync.length > 0) {
            int keyFrame = 0;
            for (long number : sync) {
                if (number - 1 <= first) {
                    keyFrame = (int) (number - 1);
                }
            }
            first = keyFrame;
        }
        if (first == 0 && last == durations.length) {
            return track;
        }
        return new ClippedTrack(track, first, last);
    }

    /** The pictures on the timeline as one photo-JPEG video track at the export size; null when none is shown. */
    private Container pictureMovie(EditorSdk2Utils.Timeline timeline) throws IOException {
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < timeline.tracks.length; i++) {
            if (timeline.tracks[i] != null && timeline.durations[i] > 0) {
                shown.add(i);
            }
        }
        if (shown.isEmpty()) {
            return null;
        }
        int width = options.width > 0 ? options.width : project.projectOutputWidth;
        int height = options.height > 0 ? options.height : project.projectOutputHeight;
        if (width <= 0 || height <= 0) {
            EditorSdk2.ProbedFile first = EditorSdk2Utils.probeOf(timeline.tracks[shown.get(0)]);
            width = first == null ? 0 : first.width;
            height = first == null ? 0 : first.height;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        VisualSampleEntry entry = jpegSampleEntry(width, height);
        List<Sample> samples = new ArrayList<>();
        long[] durations = new long[shown.size()];
        long shownUntil = 0;
        for (int k = 0; k < shown.size(); k++) {
            checkCancelled();
            double end = k + 1 < shown.size() ? timeline.starts[shown.get(k + 1)] : timeline.total;
            long endMs = Math.round(end * 1000);
            durations[k] = Math.max(1, endMs - shownUntil);
            shownUntil += durations[k];
            samples.add(new SampleImpl(ByteBuffer.wrap(
                    pictureFrame(timeline.tracks[shown.get(k)].assetPath, width, height)), entry));
        }
        setMethod("pictures");
        Movie out = new Movie();
        out.addTrack(new PictureTrack(entry, samples, durations, width, height));
        return new DefaultMp4Builder().build(out);
    }

    /** The picture fitted inside width x height on the project's margin colour, as a JPEG. */
    private byte[] pictureFrame(String path, int width, int height) throws IOException {
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null || picture.getWidth() <= 0 || picture.getHeight() <= 0) {
            throw new InputException("cannot decode picture " + path);
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        EditorSdk2.Color margin = project.marginColor;
        canvas.drawColor(margin == null ? android.graphics.Color.BLACK : android.graphics.Color.argb(
                Math.round(margin.alpha * 255), Math.round(margin.red * 255),
                Math.round(margin.green * 255), Math.round(margin.blue * 255)));
        float scale = Math.min(width / (float) picture.getWidth(), height / (float) picture.getHeight());
        float w = picture.getWidth() * scale;
        float h = picture.getHeight() * scale;
        canvas.drawBitmap(picture, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        picture.recycle();
        frame.recycle();
        return jpeg.toByteArray();
    }

    /** MPEG-4 visual sample entry of JPEG frames (object type 0x6C). */
    private static VisualSampleEntry jpegSampleEntry(int width, int height) {
        VisualSampleEntry entry = new VisualSampleEntry("mp4v");
        entry.setDataReferenceIndex(1);
        entry.setWidth(width);
        entry.setHeight(height);
        entry.setHorizresolution(72);
        entry.setVertresolution(72);
        entry.setFrameCount(1);
        entry.setDepth(24);
        entry.setCompressorname("Photo - JPEG");
        DecoderConfigDescriptor decoder = new DecoderConfigDescriptor();
        decoder.setObjectTypeIndication(0x6C);
        decoder.setStreamType(4);
        SLConfigDescriptor sl = new SLConfigDescriptor();
        sl.setPredefined(2);
        ESDescriptor descriptor = new ESDescriptor();
        descriptor.setEsId(1);
        descriptor.setDecoderConfigDescriptor(decoder);
        descriptor.setSlConfigDescriptor(sl);
        ESDescriptorBox esds = new ESDescriptorBox();
        esds.setEsDescriptor(descriptor);
        esds.setData(descriptor.serialize());
        entry.addBox(esds);
        return entry;
    }

    /** A video track of ready-made frames, every one a sync sample; durations in milliseconds. */
    private static final class PictureTrack extends AbstractTrack {
        private final VisualSampleEntry entry;
        private final List<Sample> samples;
        private final long[] durations;
        private final TrackMetaData metaData = new TrackMetaData();

        PictureTrack(VisualSampleEntry entry, List<Sample> samples, long[] durations, int width, int height) {
            super("pictures");
            this.entry = entry;
            this.samples = samples;
            this.durations = durations;
            Date now = new Date();
            metaData.setCreationTime(now);
            metaData.setModificationTime(now);
            metaData.setTimescale(1000);
            metaData.setWidth(width);
            metaData.setHeight(height);
            metaData.setLanguage("und");
        }

        @Override
        public List<SampleEntry> getSampleEntries() {
            return java.util.Collections.<SampleEntry>singletonList(entry);
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return metaData;
        }

        @Override
        public String getHandler() {
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }

    private static Container emptyMovie(double durationSec) {
        BasicContainer container = new BasicContainer();
        container.addBox(new FileTypeBox("isom", 512, Arrays.asList("isom", "iso2", "mp41")));
        MovieBox moov = new MovieBox();
        MovieHeaderBox mvhd = new MovieHeaderBox();
        Date now = new Date();
        mvhd.setCreationTime(now);
        mvhd.setModificationTime(now);
        mvhd.setTimescale(1000);
        mvhd.setDuration(Math.round(Math.max(0, durationSec) * 1000));
        mvhd.setNextTrackId(1);
        moov.addBox(mvhd);
        container.addBox(moov);
        return container;
    }

    private void writeContainer(Container container, File temp) throws IOException {
        long total = 0;
        for (Box box : container.getBoxes()) {
            total += box.getSize();
        }
        FileOutputStream out = new FileOutputStream(temp);
        try {
            container.writeContainer(new CountingChannel(out.getChannel(), total));
        } finally {
            out.close();
        }
        synchronized (this) {
            outputBytes = temp.length();
        }
    }

    private void copyFile(File from, File temp) throws IOException {
        long total = from.length();
        InputStream in = new FileInputStream(from);
        FileOutputStream out = new FileOutputStream(temp);
        try {
            CountingChannel channel = new CountingChannel(out.getChannel(), total);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                ByteBuffer chunk = ByteBuffer.wrap(buffer, 0, n);
                while (chunk.hasRemaining()) {
                    channel.write(chunk);
                }
            }
        } finally {
            in.close();
            out.close();
        }
        synchronized (this) {
            outputBytes = temp.length();
        }
    }

    /** Writes to the file, reporting progress by bytes written and stopping on cancel. */
    private final class CountingChannel implements WritableByteChannel {
        private final FileChannel file;
        private final long total;
        private long written;

        CountingChannel(FileChannel file, long total) {
            this.file = file;
            this.total = total;
        }

        @Override
        public int write(ByteBuffer src) throws IOException {
            checkCancelled();
            int n = file.write(src);
            written += n;
            if (total > 0) {
                progress(0.9 + 0.09 * Math.min(1.0, written / (double) total));
            }
            return n;
        }

        @Override
        public boolean isOpen() {
            return file.isOpen();
        }

        @Override
        public void close() throws IOException {
            file.close();
        }
    }

    private void checkCancelled() throws CancelledException {
        if (cancelRequested) {
            throw new CancelledException();
        }
    }

    private synchronized void setMethod(String method) {
        this.method = method;
    }

    /** Reports progress when it has grown by a percent, kept strictly inside (0, 1). */
    private void progress(double value) {
        final double clamped = Math.max(0.01, Math.min(0.99, value));
        synchronized (this) {
            if (clamped < lastProgress + 0.01) {
                return;
            }
            lastProgress = clamped;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ExportEventListener l = listener;
                if (l != null && isRunning()) {
                    l.onProgress(ExportTask.this, clamped);
                }
            }
        });
    }

    private synchronized boolean isRunning() {
        return state == State.RUNNING;
    }

    private void finish(EditorSdk2Utils.Timeline timeline, long bytes) {
        List<EditorSdk2.RenderRange> list = new ArrayList<>();
        for (int i = 0; i < timeline.tracks.length; i++) {
            if (timeline.tracks[i] != null) {
                EditorSdk2.RenderRange range = new EditorSdk2.RenderRange();
                range.start = timeline.starts[i];
                range.duration = timeline.durations[i];
                list.add(range);
            }
        }
        final EditorSdk2.RenderRange[] ranges = list.toArray(new EditorSdk2.RenderRange[0]);
        EditorSdkLogger.i(TAG, "exported " + bytes + " bytes to " + filePath + " (" + method + ")");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ExportTask.this) {
                    state = State.FINISHED;
                    outputBytes = bytes;
                    elapsedMs = SystemClock.uptimeMillis() - startUptime;
                }
                ExportEventListener l = listener;
                if (l != null) {
                    l.onFinished(ExportTask.this, ranges);
                }
            }
        });
    }

    private void fail(int type, int code, String message) {
        EditorSdkLogger.w(TAG, "export failed: " + message);
        final EditorSdk2.EditorSdkError failure = new EditorSdk2.EditorSdkError();
        failure.type = type;
        failure.code = code;
        failure.message = message;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ExportTask.this) {
                    state = State.FAILED;
                    error = failure;
                    elapsedMs = SystemClock.uptimeMillis() - startUptime;
                }
                ExportEventListener l = listener;
                if (l != null) {
                    l.onError(ExportTask.this);
                }
            }
        });
    }

    private void postCancelled() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ExportEventListener l = listener;
                if (l != null) {
                    l.onCancelled(ExportTask.this);
                }
            }
        });
    }

    private static void closeAll(List<Closeable> opened) {
        for (Closeable closeable : opened) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException ignored) {
                // closing a read-only input
            }
        }
        opened.clear();
    }

    private static void deleteQuietly(File file) {
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }
}
