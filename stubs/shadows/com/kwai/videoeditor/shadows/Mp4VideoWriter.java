// Part of the stand-in for the camera SDK's native library "daenerys": its MP4 muxer. Pictures are
// encoded as they come (H264PcmEncoder) into a scratch file beside the output, each with its time;
// finish() writes the MP4 (one avc1 video track, the display rotation in the track matrix, each
// sample lasting until the next one, the last until the end time) with org.mp4parser.
package com.kwai.videoeditor.shadows;

import org.mp4parser.Container;
import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.support.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class Mp4VideoWriter {
    /** Sample times are in milliseconds. */
    private static final long TIMESCALE = 1000;

    private final File output;
    private final File scratch;
    private final int rotation;
    private RandomAccessFile scratchFile;
    private H264PcmEncoder encoder;
    private final List<long[]> samples = new ArrayList<>(); // offset, size
    private final List<Long> times = new ArrayList<>();

    /** rotation: degrees clockwise the pictures are to be turned for display (0, 90, 180, 270). */
    Mp4VideoWriter(File output, int rotation) {
        this.output = output;
        this.scratch = new File(output.getPath() + ".frames");
        this.rotation = rotation;
    }

    int pictureCount() {
        return samples.size();
    }

    /** The time of the first picture, or -1 before any. */
    long firstTimeMs() {
        return times.isEmpty() ? -1 : times.get(0);
    }

    /**
     * Encodes a picture shown from timeMs on. The first picture fixes the video size; a picture of
     * another size (a camera switch) is scaled to it. Times that do not advance are moved 1 ms on.
     */
    void addPicture(CameraFrames.Yuv420 picture, long timeMs) throws IOException {
        if (encoder == null) {
            encoder = new H264PcmEncoder(picture.width, picture.height);
            File dir = output.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            scratchFile = new RandomAccessFile(scratch, "rw");
            scratchFile.setLength(0);
        }
        if (picture.width != encoder.width || picture.height != encoder.height) {
            picture = scale(picture, encoder.width, encoder.height);
        }
        if (!times.isEmpty() && timeMs <= times.get(times.size() - 1)) {
            timeMs = times.get(times.size() - 1) + 1;
        }
        byte[] nal = encoder.encodeIdr(picture, samples.size());
        long offset = scratchFile.length();
        scratchFile.seek(offset);
        scratchFile.writeInt(nal.length); // the 4-byte length prefix of avc1 samples
        scratchFile.write(nal);
        samples.add(new long[] {offset, nal.length + 4L});
        times.add(timeMs);
    }

    /**
     * Writes the MP4 with the pictures so far, the last one lasting until endMs, and returns the
     * video's duration in milliseconds (from the first picture). Needs at least one picture.
     */
    long finish(long endMs) throws IOException {
        if (samples.isEmpty()) {
            throw new IOException("no picture to write");
        }
        try {
            long first = times.get(0);
            long last = times.get(times.size() - 1);
            long[] durations = new long[samples.size()];
            for (int i = 0; i < durations.length; i++) {
                long end = i + 1 < durations.length ? times.get(i + 1) : Math.max(endMs, last + 1);
                durations[i] = end - times.get(i);
            }
            long duration = Math.max(endMs, last + 1) - first;

            VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3); // avc1
            entry.setDataReferenceIndex(1);
            entry.setWidth(encoder.width);
            entry.setHeight(encoder.height);
            entry.setHorizresolution(72);
            entry.setVertresolution(72);
            entry.setFrameCount(1);
            entry.setDepth(24);
            entry.setCompressorname("PCM AVC");
            AvcConfigurationBox avcC = new AvcConfigurationBox();
            avcC.setConfigurationVersion(1);
            avcC.setAvcProfileIndication(encoder.profile());
            avcC.setProfileCompatibility(encoder.constraints());
            avcC.setAvcLevelIndication(encoder.level);
            avcC.setLengthSizeMinusOne(3);
            avcC.setSequenceParameterSets(Collections.singletonList(ByteBuffer.wrap(encoder.sps())));
            avcC.setPictureParameterSets(Collections.singletonList(ByteBuffer.wrap(encoder.pps())));
            entry.addBox(avcC);

            FileChannel channel = scratchFile.getChannel();
            List<Sample> sampleList = new ArrayList<>();
            for (long[] sample : samples) {
                sampleList.add(new SampleImpl(channel.map(FileChannel.MapMode.READ_ONLY, sample[0], sample[1]), entry));
            }
            Movie movie = new Movie();
            movie.addTrack(new VideoTrack(entry, sampleList, durations, encoder.width, encoder.height, rotation));
            Container container = new DefaultMp4Builder().build(movie);
            try (FileOutputStream out = new FileOutputStream(output)) {
                container.writeContainer(out.getChannel());
            }
            return duration;
        } finally {
            close();
        }
    }

    /** Drops what was recorded (scratch file included) without writing the MP4. */
    void close() {
        if (scratchFile != null) {
            try {
                scratchFile.close();
            } catch (IOException ignored) {
                // nothing was kept open for writing
            }
            scratchFile = null;
        }
        scratch.delete();
    }

    private static CameraFrames.Yuv420 scale(CameraFrames.Yuv420 in, int width, int height) {
        CameraFrames.Yuv420 out = new CameraFrames.Yuv420(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out.y[y * width + x] = in.y[(y * in.height / height) * in.width + x * in.width / width];
            }
        }
        int cw = width / 2;
        int ch = height / 2;
        int inCw = in.width / 2;
        int inCh = in.height / 2;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int at = (y * inCh / ch) * inCw + x * inCw / cw;
                out.u[y * cw + x] = in.u[at];
                out.v[y * cw + x] = in.v[at];
            }
        }
        return out;
    }

    private static final class VideoTrack extends AbstractTrack {
        private final SampleEntry entry;
        private final List<Sample> samples;
        private final long[] durations;
        private final TrackMetaData metaData = new TrackMetaData();

        VideoTrack(SampleEntry entry, List<Sample> samples, long[] durations, int width, int height, int rotation) {
            super("camera");
            this.entry = entry;
            this.samples = samples;
            this.durations = durations;
            metaData.setTimescale(TIMESCALE);
            metaData.setWidth(width);
            metaData.setHeight(height);
            metaData.setCreationTime(new Date());
            metaData.setModificationTime(new Date());
            metaData.setLanguage("und");
            metaData.setMatrix(rotation == 90 ? Matrix.ROTATE_90 : rotation == 180 ? Matrix.ROTATE_180
                    : rotation == 270 ? Matrix.ROTATE_270 : Matrix.ROTATE_0);
        }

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
}
