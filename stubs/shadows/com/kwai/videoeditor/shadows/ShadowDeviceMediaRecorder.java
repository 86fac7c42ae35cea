// Stand-in for the device's microphone and audio encoder behind android.media.MediaRecorder (which
// Robolectric's own shadow only tracks the state of): a Robolectric shadow, set for every run in
// robolectric.properties. The microphone hears a steady 440 Hz tone; from start() to stop() on the
// device clock (SystemClock.uptimeMillis) that signal is taken as 16-bit PCM at the sampling rate and
// channel count the app sets, and stop() writes it to the output file as an MP4 with one PCM ("sowt")
// audio track, so the file's length is the time recorded. getMaxAmplitude reports the tone's peak while
// recording.
package com.kwai.videoeditor.shadows;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@Implements(MediaRecorder.class)
public class ShadowDeviceMediaRecorder extends ShadowMediaRecorder {
    private static final int TONE_HZ = 440;
    private static final short PEAK = 8000;
    private static final int FRAMES_PER_SAMPLE = 1024;

    private long startedAt = -1;

    @Override
    @Implementation
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        if (startedAt < 0 || getOutputPath() == null) {
            return;
        }
        int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 44100;
        int channels = getAudioChannels() > 0 ? getAudioChannels() : 1;
        long frames = (SystemClock.uptimeMillis() - startedAt) * rate / 1000;
        startedAt = -1;
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            Movie movie = new Movie();
            movie.addTrack(new PcmTrack(rate, channels, frames));
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + getOutputPath(), e);
        }
    }

    @Implementation
    protected int getMaxAmplitude() {
        return startedAt < 0 ? 0 : PEAK;
    }

    /** The tone as 16-bit little-endian PCM, in samples of 1024 frames (also the sound of TestMedia's videos). */
    public static final class PcmTrack extends AbstractTrack {
        private final AudioSampleEntry entry = new AudioSampleEntry("sowt");
        private final TrackMetaData meta = new TrackMetaData();
        private final List<Sample> samples = new ArrayList<>();
        private final long[] durations;

        public PcmTrack(int rate, int channels, long frames) {
            super("microphone");
            entry.setDataReferenceIndex(1);
            entry.setChannelCount(channels);
            entry.setSampleSize(16);
            entry.setSampleRate(rate);
            meta.setTimescale(rate);
            meta.setCreationTime(new Date());
            meta.setModificationTime(new Date());
            meta.setLanguage("und");
            meta.setVolume(1);
            int count = (int) ((frames + FRAMES_PER_SAMPLE - 1) / FRAMES_PER_SAMPLE);
            durations = new long[count];
            for (int s = 0; s < count; s++) {
                int n = (int) Math.min(FRAMES_PER_SAMPLE, frames - (long) s * FRAMES_PER_SAMPLE);
                ByteBuffer pcm = ByteBuffer.allocate(n * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < n; i++) {
                    long frame = (long) s * FRAMES_PER_SAMPLE + i;
                    short value = (short) (PEAK * Math.sin(2 * Math.PI * TONE_HZ * frame / rate));
                    for (int c = 0; c < channels; c++) {
                        pcm.putShort(value);
                    }
                }
                pcm.flip();
                samples.add(new SampleImpl(pcm, entry));
                durations[s] = n;
            }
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
