// Stand-in for the Kwai editor SDK (not available): EditorSdk2Utils, the SDK's static entry points.
// Assets are opened by probing the real file: images through BitmapFactory (bounds only), MP4/MOV/M4A
// through org.mp4parser's box reader, anything else through MediaMetadataRetriever. Project maths
// (durations, output size, transitions, layouts) is computed from the project's fields. Sessions,
// decoder config and the JNI start-up only keep their state: there is no native engine.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.kwai.video.editorsdk2.logger.EditorSdkLogger;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MediaHeaderBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.SampleSizeBox;
import org.mp4parser.boxes.iso14496.part12.SampleTableBox;
import org.mp4parser.boxes.iso14496.part12.SyncSampleBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;
import org.mp4parser.support.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EditorSdk2Utils {

    private static final String TAG = "EditorSdk2Utils";
    private static final String SDK_VERSION = "2.0.0-standin";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Probe> PROBES = new ConcurrentHashMap<>();

    private static volatile Context appContext;
    private static volatile EditorSdkCallbacks.LogListener libraryLoader;
    private static volatile EditorSdk2.ResourcePathConfig resourcePathConfig;
    private static volatile EditorSdk2.AndroidDecoderConfig decoderConfig;
    private static int openSessions;

    private EditorSdk2Utils() {
    }

    /**
     * Where a track asset lies in the frame, in percent of the output frame: the empty space left of,
     * right of, above and below the asset as it is placed now.
     */
    public static class AssetLayoutInfo {
        public double leftInset;
        public double rightInset;
        public double topInset;
        public double bottomInset;
    }

    // ---- start-up, sessions, config ----

    public static void initJni(Context context, EditorSdkCallbacks.LogListener listener,
                               EditorSdk2.ResourcePathConfig config) {
        appContext = context == null ? null : context.getApplicationContext();
        libraryLoader = listener;
        resourcePathConfig = config;
        EditorSdkLogger.i(TAG, "initJni, color filter path " + (config == null ? null : config.colorFilterPath));
    }

    public static void setAndroidDecoderConfig(EditorSdk2.AndroidDecoderConfig config) {
        decoderConfig = config;
        if (config != null) {
            EditorSdkLogger.i(TAG, "decoder config cvd=" + config.cvdType + " tvd=" + config.tvdType
                    + " cache=" + config.cvdCacheOn);
        }
    }

    public static synchronized void newDefaultEditSession() {
        openSessions++;
    }

    public static synchronized void releaseCurrentEditSession() {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /** A non-zero positive id, random so that ids from different runs do not collide. */
    public static long getRandomID() {
        long id;
        do {
            id = RANDOM.nextLong() & Long.MAX_VALUE;
        } while (id == 0L);
        return id;
    }

    static String colorFilterPath() {
        EditorSdk2.ResourcePathConfig config = resourcePathConfig;
        return config == null ? null : config.colorFilterPath;
    }

    // ---- value factories ----

    public static EditorSdk2.TimeRange createTimeRange(double start, double duration) {
        EditorSdk2.TimeRange range = new EditorSdk2.TimeRange();
        range.start = start;
        range.duration = duration;
        return range;
    }

    public static EditorSdk2.Rational createRational(int num, int den) {
        EditorSdk2.Rational rational = new EditorSdk2.Rational();
        rational.num = num;
        rational.den = den;
        return rational;
    }

    public static EditorSdk2.Color createRGBAColor(float red, float green, float blue, float alpha) {
        EditorSdk2.Color color = new EditorSdk2.Color();
        color.red = red;
        color.green = green;
        color.blue = blue;
        color.alpha = alpha;
        return color;
    }

    /** Centred (50, 50), full size (100 %), not rotated, opaque (100). */
    public static EditorSdk2.AssetTransform createIdentityTransform() {
        EditorSdk2.AssetTransform transform = new EditorSdk2.AssetTransform();
        transform.positionX = 50.0;
        transform.positionY = 50.0;
        transform.scaleX = 100.0;
        transform.scaleY = 100.0;
        transform.rotate = 0.0;
        transform.opacity = 100.0;
        return transform;
    }

    /** Project-sized output (width/height 0), 30 fps, x264, GOP of one second. */
    public static EditorSdk2.ExportOptions createDefaultExportOptions() {
        EditorSdk2.ExportOptions options = new EditorSdk2.ExportOptions();
        options.width = 0;
        options.height = 0;
        options.videoFrameRate = createRational(30, 1);
        options.videoEncoderType = 1;
        options.videoGopSize = 30;
        options.videoBitrate = 0L;
        options.x264Preset = "veryfast";
        options.x264Params = "";
        options.audioBitrate = 128000L;
        options.discardVideoTrackInMediaFile = false;
        options.comment = "";
        return options;
    }

    public static EditorSdk2.AudioFilterParam createAudioFilterParam(int type, int strength, String extra) {
        EditorSdk2.AudioFilterParam param = new EditorSdk2.AudioFilterParam();
        param.type = type;
        param.strength = strength;
        param.extra = extra;
        return param;
    }

    public static EditorSdk2.ColorFilterParam createColorFilterParam(int type, float intensity, String[] resourceFiles) {
        EditorSdk2.ColorFilterParam param = new EditorSdk2.ColorFilterParam();
        param.type = type;
        param.intensity = intensity;
        param.resourceFiles = resourceFiles == null ? new String[0] : resourceFiles.clone();
        return param;
    }

    public static EditorSdk2.ColorFilterParam createColorFilterParam(int type, float intensity, String resourceFile) {
        return createColorFilterParam(type, intensity, new String[]{resourceFile});
    }

    // ---- opening assets ----

    public static EditorSdk2.TrackAsset openTrackAsset(String path)
            throws IOException, EditorSdk2InternalErrorException {
        return openTrackAsset(path, null, null);
    }

    /**
     * probedFile, when given, is used instead of probing the file again. options is accepted as the
     * SDK's callers pass it; it does not change what is probed.
     */
    public static EditorSdk2.TrackAsset openTrackAsset(String path, EditorSdk2.ProbedFile probedFile,
                                                       EditorSdk2.InputFileOptions options)
            throws IOException, EditorSdk2InternalErrorException {
        EditorSdk2.ProbedFile probe = probedFile != null ? copy(probedFile) : requireProbe(path);
        if (!known(probe)) {
            EditorSdkLogger.w(TAG, "unknown media format, size and duration unknown: " + path);
        }
        EditorSdk2.TrackAsset asset = new EditorSdk2.TrackAsset();
        asset.assetId = getRandomID();
        asset.assetPath = path;
        asset.probedAssetFile = probe;
        if (!probe.isImage) {
            asset.clippedRange = createTimeRange(0, probe.duration);
        }
        asset.assetSpeed = 1.0;
        asset.volume = 1.0;
        asset.assetTransform = createIdentityTransform();
        return asset;
    }

    public static EditorSdk2.AudioAsset openAudioAsset(String path)
            throws IOException, EditorSdk2InternalErrorException {
        EditorSdk2.ProbedFile probe = requireProbe(path);
        if (probe.isImage || (probe.hasVideo && !probe.hasAudio)) {
            throw new EditorSdk2InternalErrorException("no audio stream in " + path);
        }
        EditorSdk2.AudioAsset asset = new EditorSdk2.AudioAsset();
        asset.assetId = getRandomID();
        asset.assetPath = path;
        asset.probedAssetFile = probe;
        asset.clippedRange = createTimeRange(0, probe.duration);
        asset.displayRange = createTimeRange(0, probe.duration);
        asset.volume = 1.0;
        return asset;
    }

    public static EditorSdk2.SubAsset openSubAsset(String path)
            throws IOException, EditorSdk2InternalErrorException {
        EditorSdk2.ProbedFile probe = requireProbe(path);
        if (!probe.isImage) {
            throw new EditorSdk2InternalErrorException("sub asset is not an image: " + path);
        }
        EditorSdk2.SubAsset asset = new EditorSdk2.SubAsset();
        asset.assetId = getRandomID();
        asset.assetPath = path;
        asset.probedAssetFile = probe;
        asset.assetTransform = createIdentityTransform();
        return asset;
    }

    public static EditorSdk2.AnimatedSubAsset openAnimatedSubAsset(String path)
            throws IOException, EditorSdk2InternalErrorException {
        EditorSdk2.ProbedFile probe = requireProbe(path);
        if (known(probe) && !probe.isImage && !probe.hasVideo) {
            throw new EditorSdk2InternalErrorException("no picture in " + path);
        }
        EditorSdk2.AnimatedSubAsset asset = new EditorSdk2.AnimatedSubAsset();
        asset.assetId = getRandomID();
        asset.assetPath = path;
        asset.probedAssetFile = probe;
        asset.outputWidth = displayWidth(probe, 0);
        asset.outputHeight = displayHeight(probe, 0);
        if (!probe.isImage) {
            asset.clippedRange = createTimeRange(0, probe.duration);
        }
        return asset;
    }

    /** Whether anything could be read from the file (a picture, or a video or audio stream). */
    private static boolean known(EditorSdk2.ProbedFile probe) {
        return probe.isImage || probe.hasVideo || probe.hasAudio || probe.duration > 0;
    }

    // ---- asset facts ----

    /** Seconds of the file's longest stream, 0 when the file cannot be read. */
    public static double getVideoTrackDuration(String path) {
        EditorSdk2.ProbedFile probe = probe(path);
        return probe == null ? 0.0 : probe.duration;
    }

    /** Width as displayed: file rotation and the asset's own rotation applied. */
    public static int getTrackAssetWidth(EditorSdk2.TrackAsset asset) {
        EditorSdk2.ProbedFile probe = probeOf(asset);
        return probe == null ? 0 : displayWidth(probe, asset.rotationDeg);
    }

    public static int getTrackAssetHeight(EditorSdk2.TrackAsset asset) {
        EditorSdk2.ProbedFile probe = probeOf(asset);
        return probe == null ? 0 : displayHeight(probe, asset.rotationDeg);
    }

    public static double getTrackAssetFps(EditorSdk2.TrackAsset asset) {
        EditorSdk2.ProbedFile probe = probeOf(asset);
        return probe == null ? 0.0 : probe.frameRate;
    }

    public static boolean hasAudioStreamByTrack(EditorSdk2.TrackAsset asset) {
        EditorSdk2.ProbedFile probe = probeOf(asset);
        return probe != null && probe.hasAudio;
    }

    /** Longest run of frames between two key frames of the file's video track (0 if unknown). */
    public static int calcVideoGopSize(String path) {
        Probe probe = probeEntry(path);
        return probe == null ? 0 : probe.gopSize;
    }

    public static double getAnimatedSubAssetWidth(EditorSdk2.AnimatedSubAsset asset) {
        if (asset == null) {
            return 0;
        }
        EditorSdk2.ProbedFile probe = asset.probedAssetFile != null ? asset.probedAssetFile : probe(asset.assetPath);
        return probe == null ? 0 : displayWidth(probe, 0);
    }

    public static double getAnimatedSubAssetHeight(EditorSdk2.AnimatedSubAsset asset) {
        if (asset == null) {
            return 0;
        }
        EditorSdk2.ProbedFile probe = asset.probedAssetFile != null ? asset.probedAssetFile : probe(asset.assetPath);
        return probe == null ? 0 : displayHeight(probe, 0);
    }

    // ---- project maths ----

    /**
     * The length of the video timeline: each track asset's clipped duration (the whole file when no
     * range is set), less the overlap of every transition whose type overlays the two
     * neighbouring clips.
     */
    public static double getComputedDuration(EditorSdk2.VideoEditorProject project) {
        return timeline(project).total;
    }

    public static double getDisplayDuration(EditorSdk2.VideoEditorProject project) {
        return timeline(project).total;
    }

    /** The project's output width, or the first track asset's displayed width when none is set. */
    public static int getComputedWidth(EditorSdk2.VideoEditorProject project) {
        if (project == null) {
            return 0;
        }
        if (project.projectOutputWidth > 0 && project.projectOutputHeight > 0) {
            return project.projectOutputWidth;
        }
        EditorSdk2.TrackAsset first = firstTrack(project);
        return first == null ? 0 : getTrackAssetWidth(first);
    }

    public static int getComputedHeight(EditorSdk2.VideoEditorProject project) {
        if (project == null) {
            return 0;
        }
        if (project.projectOutputWidth > 0 && project.projectOutputHeight > 0) {
            return project.projectOutputHeight;
        }
        EditorSdk2.TrackAsset first = firstTrack(project);
        return first == null ? 0 : getTrackAssetHeight(first);
    }

    /**
     * True for transitions that show both neighbouring clips at once (dissolve 3, slides 5/6,
     * circle 13, diagonal slide 14), so the clips overlap by the transition's duration. The others
     * (dips, flashes, blur, shake, spin, mosaic, zoom and the styled ones) play at the cut.
     */
    public static boolean transitionTypeHasOverlayDuration(int type) {
        switch (type) {
            case 3:
            case 5:
            case 6:
            case 13:
            case 14:
                return true;
            default:
                return false;
        }
    }

    // ---- package helpers shared by the player, thumbnails and export ----

    /** Track assets placed on the output timeline. */
    static final class Timeline {
        final EditorSdk2.TrackAsset[] tracks;
        final double[] starts;
        final double[] durations;
        final double total;

        Timeline(EditorSdk2.TrackAsset[] tracks, double[] starts, double[] durations, double total) {
            this.tracks = tracks;
            this.starts = starts;
            this.durations = durations;
            this.total = total;
        }

        /**
         * Index of the track shown at time t: the later one inside an overlap, the last one past
         * the end (or the first track when none has a duration, e.g. a lone picture), -1 when
         * there is none.
         */
        int indexAt(double t) {
            int found = -1;
            int last = -1;
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i] == null) {
                    continue;
                }
                if (durations[i] <= 0) {
                    last = last < 0 ? i : last;
                    continue;
                }
                last = i;
                if (t >= starts[i] && t < starts[i] + durations[i]) {
                    found = i;
                }
            }
            return found >= 0 ? found : (t >= 0 ? last : -1);
        }

        /** Position in the asset's file (seconds) that track i shows at time t. */
        double filePosition(int i, double t) {
            EditorSdk2.TrackAsset asset = tracks[i];
            double local = Math.max(0, Math.min(durations[i], t - starts[i]));
            double clipStart = asset.clippedRange != null ? asset.clippedRange.start : 0;
            return clipStart + local;
        }
    }

    static Timeline timeline(EditorSdk2.VideoEditorProject project) {
        EditorSdk2.TrackAsset[] tracks = project == null || project.trackAssets == null
                ? new EditorSdk2.TrackAsset[0] : project.trackAssets;
        int n = tracks.length;
        double[] starts = new double[n];
        double[] durations = new double[n];
        for (int i = 0; i < n; i++) {
            durations[i] = tracks[i] == null ? 0 : trackDuration(tracks[i]);
        }
        double cursor = 0;
        int previous = -1;
        for (int i = 0; i < n; i++) {
            if (tracks[i] == null) {
                starts[i] = cursor;
                continue;
            }
            if (previous >= 0) {
                // The transition set on a clip plays between it and the next clip.
                EditorSdk2.TransitionParam transition = tracks[previous].transitionParam;
                if (transition != null && transition.duration > 0
                        && transitionTypeHasOverlayDuration(transition.type)) {
                    cursor -= Math.min(transition.duration, Math.min(durations[previous], durations[i]));
                }
            }
            starts[i] = cursor;
            cursor += durations[i];
            previous = i;
        }
        return new Timeline(tracks, starts, durations, Math.max(0, cursor));
    }

    static double trackDuration(EditorSdk2.TrackAsset asset) {
        double base;
        if (asset.clippedRange != null) {
            base = asset.clippedRange.duration;
        } else {
            EditorSdk2.ProbedFile probe = probeOf(asset);
            base = probe == null ? 0 : probe.duration;
        }
        return Math.max(0, base);
    }

    /** Layout of every track asset in the project's output frame (one entry per track asset). */
    static AssetLayoutInfo[] layouts(EditorSdk2.VideoEditorProject project) {
        if (project == null || project.trackAssets == null) {
            return new AssetLayoutInfo[0];
        }
        int frameW = getComputedWidth(project);
        int frameH = getComputedHeight(project);
        AssetLayoutInfo[] result = new AssetLayoutInfo[project.trackAssets.length];
        for (int i = 0; i < result.length; i++) {
            EditorSdk2.TrackAsset asset = project.trackAssets[i];
            AssetLayoutInfo info = new AssetLayoutInfo();
            result[i] = info;
            if (asset == null || frameW <= 0 || frameH <= 0) {
                continue;
            }
            int w = getTrackAssetWidth(asset);
            int h = getTrackAssetHeight(asset);
            if (w <= 0 || h <= 0) {
                continue;
            }
            double fit = asset.positioningMethod == 2
                    ? Math.max(frameW / (double) w, frameH / (double) h)
                    : Math.min(frameW / (double) w, frameH / (double) h);
            EditorSdk2.AssetTransform t = asset.assetTransform != null ? asset.assetTransform : createIdentityTransform();
            double widthPercent = w * fit * t.scaleX / 100.0 / frameW * 100.0;
            double heightPercent = h * fit * t.scaleY / 100.0 / frameH * 100.0;
            info.leftInset = t.positionX - widthPercent / 2;
            info.rightInset = 100.0 - (t.positionX + widthPercent / 2);
            info.topInset = t.positionY - heightPercent / 2;
            info.bottomInset = 100.0 - (t.positionY + heightPercent / 2);
        }
        return result;
    }

    private static EditorSdk2.TrackAsset firstTrack(EditorSdk2.VideoEditorProject project) {
        if (project.trackAssets == null) {
            return null;
        }
        for (EditorSdk2.TrackAsset asset : project.trackAssets) {
            if (asset != null) {
                return asset;
            }
        }
        return null;
    }

    static int displayWidth(EditorSdk2.ProbedFile probe, int extraRotation) {
        return quarterTurned(probe.rotation + extraRotation) ? probe.height : probe.width;
    }

    static int displayHeight(EditorSdk2.ProbedFile probe, int extraRotation) {
        return quarterTurned(probe.rotation + extraRotation) ? probe.width : probe.height;
    }

    private static boolean quarterTurned(int degrees) {
        int normal = ((degrees % 360) + 360) % 360;
        return normal == 90 || normal == 270;
    }

    // ---- probing ----

    /** What was read from one file, kept while the file's size and date stay the same. */
    private static final class Probe {
        long length;
        long modified;
        EditorSdk2.ProbedFile file;
        int gopSize;
        boolean isoMedia;
    }

    static EditorSdk2.ProbedFile probeOf(EditorSdk2.TrackAsset asset) {
        if (asset == null) {
            return null;
        }
        return asset.probedAssetFile != null ? asset.probedAssetFile : probe(asset.assetPath);
    }

    /** A copy of the file's probe, or null when the file cannot be read. */
    static EditorSdk2.ProbedFile probe(String path) {
        Probe probe = probeEntry(path);
        return probe == null ? null : copy(probe.file);
    }

    static boolean isIsoMedia(String path) {
        Probe probe = probeEntry(path);
        return probe != null && probe.isoMedia;
    }

    private static EditorSdk2.ProbedFile requireProbe(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no asset path");
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            throw new IOException("cannot read " + path);
        }
        EditorSdk2.ProbedFile probe = probe(path);
        if (probe == null) {
            throw new IOException("cannot probe " + path);
        }
        return probe;
    }

    private static Probe probeEntry(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return null;
        }
        Probe cached = PROBES.get(path);
        if (cached != null && cached.length == file.length() && cached.modified == file.lastModified()) {
            return cached;
        }
        Probe probe = new Probe();
        probe.length = file.length();
        probe.modified = file.lastModified();
        probe.file = new EditorSdk2.ProbedFile();
        byte[] head = readHead(file, 16);
        if (isImageHeader(head)) {
            probeImage(path, probe.file);
        } else {
            probe.isoMedia = isIsoHeader(head);
            boolean done = probe.isoMedia && probeIso(path, probe);
            if (!done) {
                probeWithRetriever(path, probe.file);
            }
        }
        PROBES.put(path, probe);
        return probe;
    }

    private static byte[] readHead(File file, int count) {
        byte[] head = new byte[count];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < count) {
                int n = in.read(head, read, count - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to read
                }
            }
        }
        return head;
    }

    private static boolean isImageHeader(byte[] h) {
        if (h.length < 12) {
            return false;
        }
        boolean jpeg = (h[0] & 0xff) == 0xff && (h[1] & 0xff) == 0xd8 && (h[2] & 0xff) == 0xff;
        boolean png = (h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G';
        boolean gif = h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8';
        boolean webp = h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P';
        boolean bmp = h[0] == 'B' && h[1] == 'M';
        String brand = new String(h, 8, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
        boolean heif = isIsoHeader(h) && (brand.equals("heic") || brand.equals("heix") || brand.equals("mif1"));
        return jpeg || png || gif || webp || bmp || heif;
    }

    private static boolean isIsoHeader(byte[] h) {
        if (h.length < 8) {
            return false;
        }
        String type = new String(h, 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
        return type.equals("ftyp") || type.equals("moov") || type.equals("mdat")
                || type.equals("wide") || type.equals("free") || type.equals("skip");
    }

    private static void probeImage(String path, EditorSdk2.ProbedFile out) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        out.isImage = true;
        out.width = Math.max(0, options.outWidth);
        out.height = Math.max(0, options.outHeight);
    }

    private static boolean probeIso(String path, Probe probe) {
        IsoFile iso = null;
        try {
            iso = new IsoFile(path);
            MovieBox moov = iso.getMovieBox();
            if (moov == null) {
                return false;
            }
            EditorSdk2.ProbedFile out = probe.file;
            double longest = 0;
            for (TrackBox trak : moov.getBoxes(TrackBox.class)) {
                if (trak.getMediaBox() == null || trak.getMediaBox().getHandlerBox() == null) {
                    continue;
                }
                String handler = trak.getMediaBox().getHandlerBox().getHandlerType();
                MediaHeaderBox mdhd = trak.getMediaBox().getMediaHeaderBox();
                double seconds = mdhd != null && mdhd.getTimescale() > 0
                        ? mdhd.getDuration() / (double) mdhd.getTimescale() : 0;
                if ("vide".equals(handler) && !out.hasVideo) {
                    out.hasVideo = true;
                    TrackHeaderBox tkhd = trak.getTrackHeaderBox();
                    if (tkhd != null) {
                        out.width = (int) Math.round(tkhd.getWidth());
                        out.height = (int) Math.round(tkhd.getHeight());
                        out.rotation = rotationOf(tkhd.getMatrix());
                    }
                    SampleTableBox stbl = trak.getSampleTableBox();
                    SampleSizeBox stsz = stbl == null ? null : stbl.getSampleSizeBox();
                    long frames = stsz == null ? 0 : stsz.getSampleCount();
                    out.frameRate = seconds > 0 ? frames / seconds : 0;
                    probe.gopSize = gopSize(stbl == null ? null : stbl.getSyncSampleBox(), frames);
                    longest = Math.max(longest, seconds);
                } else if ("soun".equals(handler)) {
                    out.hasAudio = true;
                    longest = Math.max(longest, seconds);
                }
            }
            MovieHeaderBox mvhd = moov.getMovieHeaderBox();
            double movieSeconds = mvhd != null && mvhd.getTimescale() > 0
                    ? mvhd.getDuration() / (double) mvhd.getTimescale() : 0;
            out.duration = movieSeconds > 0 ? movieSeconds : longest;
            return true;
        } catch (IOException | RuntimeException e) {
            EditorSdkLogger.w(TAG, "cannot parse " + path + ": " + e);
            return false;
        } finally {
            if (iso != null) {
                try {
                    iso.close();
                } catch (IOException ignored) {
                    // read-only
                }
            }
        }
    }

    private static int rotationOf(Matrix matrix) {
        if (Matrix.ROTATE_90.equals(matrix)) {
            return 90;
        }
        if (Matrix.ROTATE_180.equals(matrix)) {
            return 180;
        }
        if (Matrix.ROTATE_270.equals(matrix)) {
            return 270;
        }
        return 0;
    }

    private static int gopSize(SyncSampleBox stss, long frames) {
        if (frames <= 0) {
            return 0;
        }
        if (stss == null || stss.getSampleNumber() == null || stss.getSampleNumber().length == 0) {
            return 1; // every sample is a key frame
        }
        long[] numbers = stss.getSampleNumber();
        long longest = 0;
        for (int i = 0; i < numbers.length; i++) {
            long next = i + 1 < numbers.length ? numbers[i + 1] : frames + 1;
            longest = Math.max(longest, next - numbers[i]);
        }
        return (int) longest;
    }

    private static void probeWithRetriever(String path, EditorSdk2.ProbedFile out) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            double seconds = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
            out.duration = seconds;
            out.width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            out.height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            out.rotation = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            out.hasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))
                    || out.width > 0;
            out.hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            long frames = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
            out.frameRate = seconds > 0 ? frames / seconds : 0;
        } catch (RuntimeException e) {
            EditorSdkLogger.w(TAG, "cannot read metadata of " + path + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // already released
            }
        }
    }

    private static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static EditorSdk2.ProbedFile copy(EditorSdk2.ProbedFile from) {
        EditorSdk2.ProbedFile to = new EditorSdk2.ProbedFile();
        to.duration = from.duration;
        to.width = from.width;
        to.height = from.height;
        to.rotation = from.rotation;
        to.frameRate = from.frameRate;
        to.hasVideo = from.hasVideo;
        to.hasAudio = from.hasAudio;
        to.isImage = from.isImage;
        return to;
    }
}
