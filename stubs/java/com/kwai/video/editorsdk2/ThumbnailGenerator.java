// Stand-in for the Kwai editor SDK (not available): ThumbnailGenerator, frames of a project or of a
// file as bitmaps. Frames come from the files themselves: pictures through BitmapFactory, videos
// through MediaMetadataRetriever.getFrameAtTime. Where no frame can be decoded (e.g. a video on a
// host without decoders) the frame is plain: the project's margin colour, or black. The frame is
// then fitted (or, with fill, cropped) into the requested size, with the asset's rotation and
// transform for project positions. No colour filters or effects are applied.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailGenerator {

    private static final int ERROR_RELEASED = -1;
    private static final int ERROR_NO_POSITION = -2;
    private static final int ERROR_UNREADABLE_FILE = -3;
    private static final int FALLBACK_SIZE = 64;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final double tolerance;
    private final int defaultWidth;
    private final int defaultHeight;

    private volatile EditorSdk2.VideoEditorProject project;
    private volatile ExternalFilterRequestListenerV2 externalFilter;
    private ExecutorService executor;
    private boolean released;

    private int requests;
    private int errors;
    private int decodedFrames;
    private int plainFrames;
    private long busyMs;

    public interface OnFinishListener {
        void onFinish(ThumbnailGenerator generator, Bitmap bitmap);
    }

    /** What getThumbnailSync is asked for. */
    public static class Request {
        final String path;
        final double positionSec;
        final boolean noColorEffect;
        final boolean noVisualEffect;
        final boolean forceFill;
        final double tolerance;
        final int width;
        final int height;

        Request(RequestBuilder b) {
            path = b.path;
            positionSec = b.positionSec;
            noColorEffect = b.noColorEffect;
            noVisualEffect = b.noVisualEffect;
            forceFill = b.forceFill;
            tolerance = b.tolerance;
            width = b.width;
            height = b.height;
        }
    }

    public static class RequestBuilder {
        private String path;
        private double positionSec;
        private boolean noColorEffect;
        private boolean noVisualEffect;
        private boolean forceFill;
        private double tolerance;
        private int width;
        private int height;

        RequestBuilder(double tolerance, int width, int height) {
            this.tolerance = tolerance;
            this.width = width;
            this.height = height;
        }

        /** The frame at positionSec seconds into the file at path. */
        public RequestBuilder setPositionByFilePositionSec(String path, double positionSec) {
            this.path = path;
            this.positionSec = positionSec;
            return this;
        }

        public RequestBuilder setProjectRenderFlagNoColorEffect(boolean noColorEffect) {
            this.noColorEffect = noColorEffect;
            return this;
        }

        public RequestBuilder setProjectRenderFlagNoVisualEffect(boolean noVisualEffect) {
            this.noVisualEffect = noVisualEffect;
            return this;
        }

        /** Fill the whole thumbnail (cropping the frame) instead of fitting it inside. */
        public RequestBuilder setProjectRenderFlagForceTrackAssetFill(boolean forceFill) {
            this.forceFill = forceFill;
            return this;
        }

        public RequestBuilder setTolerance(double tolerance) {
            this.tolerance = tolerance;
            return this;
        }

        public RequestBuilder setThumbnailSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    /** Counters of this generator's work, for QoS reports. */
    public static class DetailedStats {
        private final Map<String, Object> values;

        DetailedStats(Map<String, Object> values) {
            this.values = values;
        }

        public Map<String, Object> serializeToMap() {
            return new LinkedHashMap<>(values);
        }
    }

    public ThumbnailGenerator(Context context) {
        this(context, 0.5, 0, 0);
    }

    /** tolerance: how far (seconds) a frame may be from the asked time; width/height: default size. */
    public ThumbnailGenerator(Context context, double tolerance, int width, int height) {
        this.context = context == null ? null : context.getApplicationContext();
        this.tolerance = tolerance;
        this.defaultWidth = width;
        this.defaultHeight = height;
    }

    public void setProject(EditorSdk2.VideoEditorProject project) {
        this.project = project;
    }

    public EditorSdk2.VideoEditorProject getProject() {
        return project;
    }

    public void setExternalFilterRequestListerV2(ExternalFilterRequestListenerV2 filter) {
        this.externalFilter = filter;
    }

    public RequestBuilder newRequestBuilder() {
        return new RequestBuilder(tolerance, defaultWidth, defaultHeight);
    }

    /**
     * The project's frame at pts seconds, width x height, delivered to listener on the main thread
     * (a plain frame when nothing can be decoded).
     */
    public void getThumbnailAtPtsAsync(final double pts, final int width, final int height,
                                       final OnFinishListener listener) {
        ExecutorService worker;
        synchronized (this) {
            if (released) {
                return;
            }
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            worker = executor;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = renderProjectFrame(project, pts, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish(ThumbnailGenerator.this, bitmap);
                        }
                    }
                });
            }
        });
    }

    public ThumbnailGeneratorResult getThumbnailSync(Request request) {
        long start = SystemClock.uptimeMillis();
        synchronized (this) {
            requests++;
            if (released) {
                errors++;
                return new ThumbnailGeneratorResult(null, ERROR_RELEASED, "generator released");
            }
        }
        if (request == null || request.path == null) {
            countError();
            return new ThumbnailGeneratorResult(null, ERROR_NO_POSITION, "no file position in request");
        }
        if (!new File(request.path).canRead()) {
            countError();
            return new ThumbnailGeneratorResult(null, ERROR_UNREADABLE_FILE, "cannot read " + request.path);
        }
        EditorSdk2.ProbedFile probe = EditorSdk2Utils.probe(request.path);
        Bitmap frame = decodeFrame(request.path, probe, request.positionSec, request.tolerance,
                request.width, request.height);
        int[] size = targetSize(request.width, request.height, frame, probe, 0);
        Bitmap result = compose(frame, 0, null, request.forceFill, size[0], size[1], marginColor(project));
        synchronized (this) {
            busyMs += SystemClock.uptimeMillis() - start;
        }
        return new ThumbnailGeneratorResult(result, 0, null);
    }

    public DetailedStats getThumbnailDetailedStats() {
        Map<String, Object> values = new LinkedHashMap<>();
        synchronized (this) {
            values.put("requests", requests);
            values.put("errors", errors);
            values.put("decoded_frames", decodedFrames);
            values.put("plain_frames", plainFrames);
            values.put("busy_ms", busyMs);
        }
        return new DetailedStats(values);
    }

    public void release() {
        ExecutorService worker;
        synchronized (this) {
            if (released) {
                return;
            }
            released = true;
            worker = executor;
            executor = null;
        }
        if (worker != null) {
            worker.shutdown();
        }
        ExternalFilterRequestListenerV2 filter = externalFilter;
        externalFilter = null;
        if (filter != null) {
            filter.releaseFilter(new ExternalFilterReleaseParams());
        }
    }

    // ---- rendering ----

    private Bitmap renderProjectFrame(EditorSdk2.VideoEditorProject project, double pts, int width, int height) {
        long start = SystemClock.uptimeMillis();
        synchronized (this) {
            requests++;
        }
        EditorSdk2Utils.Timeline timeline = EditorSdk2Utils.timeline(project);
        int index = timeline.indexAt(pts);
        Bitmap frame = null;
        EditorSdk2.TrackAsset asset = null;
        EditorSdk2.ProbedFile probe = null;
        if (index >= 0) {
            asset = timeline.tracks[index];
            probe = EditorSdk2Utils.probeOf(asset);
            double position = timeline.filePosition(index, pts);
            if (asset.isReversed && asset.clippedRange != null) {
                position = asset.clippedRange.start * 2 + asset.clippedRange.duration - position;
            }
            frame = decodeFrame(asset.assetPath, probe, position, tolerance, width, height);
        }
        int w = width > 0 ? width : EditorSdk2Utils.getComputedWidth(project);
        int h = height > 0 ? height : EditorSdk2Utils.getComputedHeight(project);
        int[] size = targetSize(w, h, frame, probe, asset == null ? 0 : asset.rotationDeg);
        // Only the bare frame with the asset's rotation, transform and opacity is drawn, so the
        // request flags for colour and visual effects change nothing here; the SDK's generator
        // renders the project's effects unless those flags turn them off.
        Bitmap result = compose(frame, asset == null ? 0 : asset.rotationDeg,
                asset == null ? null : asset.assetTransform,
                asset != null && asset.positioningMethod == 2, size[0], size[1], marginColor(project));
        synchronized (this) {
            busyMs += SystemClock.uptimeMillis() - start;
        }
        return result;
    }

    /** The frame of the file at positionSec, at most about maxWidth x maxHeight, or null. */
    private Bitmap decodeFrame(String path, EditorSdk2.ProbedFile probe, double positionSec, double tolerance,
                               int maxWidth, int maxHeight) {
        Bitmap frame = null;
        if (probe != null && probe.isImage) {
            frame = decodeImage(path, maxWidth, maxHeight);
        } else if (path != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                long timeUs = (long) (Math.max(0, positionSec) * 1_000_000L);
                int option = tolerance > 0.1 ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                        : MediaMetadataRetriever.OPTION_CLOSEST;
                if (maxWidth > 0 && maxHeight > 0 && Build.VERSION.SDK_INT >= 27) {
                    frame = retriever.getScaledFrameAtTime(timeUs, option, maxWidth, maxHeight);
                }
                if (frame == null) {
                    frame = retriever.getFrameAtTime(timeUs, option);
                }
            } catch (RuntimeException e) {
                frame = null;
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignored) {
                    // already released
                }
            }
        }
        synchronized (this) {
            if (frame != null) {
                decodedFrames++;
            } else {
                plainFrames++;
            }
        }
        return frame;
    }

    private static Bitmap decodeImage(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0 && bounds.outWidth > 0 && bounds.outHeight > 0) {
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                    && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** Requested size, else the frame's (or the file's) displayed size, else a small square. */
    private static int[] targetSize(int width, int height, Bitmap frame, EditorSdk2.ProbedFile probe, int rotation) {
        if (width > 0 && height > 0) {
            return new int[]{width, height};
        }
        int w = 0;
        int h = 0;
        if (probe != null) {
            w = EditorSdk2Utils.displayWidth(probe, rotation);
            h = EditorSdk2Utils.displayHeight(probe, rotation);
        }
        if ((w <= 0 || h <= 0) && frame != null) {
            w = frame.getWidth();
            h = frame.getHeight();
        }
        if (w <= 0 || h <= 0) {
            w = FALLBACK_SIZE;
            h = FALLBACK_SIZE;
        }
        if (width > 0) {
            h = Math.max(1, (int) Math.round(h * (width / (double) w)));
            w = width;
        } else if (height > 0) {
            w = Math.max(1, (int) Math.round(w * (height / (double) h)));
            h = height;
        }
        return new int[]{w, h};
    }

    /** A width x height bitmap: background colour, then the frame rotated, fitted or filled, placed. */
    private static Bitmap compose(Bitmap frame, int rotationDeg, EditorSdk2.AssetTransform transform,
                                  boolean fill, int width, int height, int background) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.eraseColor(background);
        if (frame == null) {
            return out;
        }
        int rotation = ((rotationDeg % 360) + 360) % 360;
        boolean quarter = rotation == 90 || rotation == 270;
        double srcW = quarter ? frame.getHeight() : frame.getWidth();
        double srcH = quarter ? frame.getWidth() : frame.getHeight();
        double scale = fill ? Math.max(width / srcW, height / srcH) : Math.min(width / srcW, height / srcH);
        double scaleX = scale;
        double scaleY = scale;
        double centerX = width / 2.0;
        double centerY = height / 2.0;
        if (transform != null) {
            scaleX *= transform.scaleX / 100.0;
            scaleY *= transform.scaleY / 100.0;
            centerX = width * transform.positionX / 100.0;
            centerY = height * transform.positionY / 100.0;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(-frame.getWidth() / 2f, -frame.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale((float) scaleX, (float) scaleY);
        matrix.postTranslate((float) centerX, (float) centerY);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (transform != null && transform.opacity < 100.0) {
            paint.setAlpha((int) Math.round(Math.max(0, transform.opacity) * 255 / 100.0));
        }
        new Canvas(out).drawBitmap(frame, matrix, paint);
        return out;
    }

    private static int marginColor(EditorSdk2.VideoEditorProject project) {
        if (project == null || project.marginColor == null) {
            return Color.BLACK;
        }
        EditorSdk2.Color c = project.marginColor;
        return Color.argb(channel(c.alpha), channel(c.red), channel(c.green), channel(c.blue));
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value * 255)));
    }

    private synchronized void countError() {
        errors++;
    }
}
