// Stand-in for the Kwai editor SDK (not available): PreviewPlayer, the engine that plays a project on
// a preview surface. Here it is a clock on the main looper: loading a project computes its timeline,
// play/pause/seek move the clock (SystemClock.uptimeMillis, so Robolectric can advance it), and about
// 30 times a second while playing it reports the position (onFrameRender, onTimeUpdate), asks the
// external filter for that frame, and stops or wraps at the end. Nothing is decoded or drawn.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.kwai.video.editorsdk2.logger.EditorSdkLogger;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PreviewPlayer {

    private static final String TAG = "PreviewPlayer";
    static final long FRAME_INTERVAL_MS = 33;
    private static final int ERROR_TYPE_IO = 1;
    private static final int ERROR_CODE_UNREADABLE_ASSET = -1001;

    /** The project the player shows; loadProject/updateProject take it in. */
    public EditorSdk2.VideoEditorProject mProject;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private volatile PreviewEventListener listener;
    private volatile ExternalFilterRequestListenerV2 externalFilter;

    private EditorSdk2Utils.Timeline timeline = EditorSdk2Utils.timeline(null);
    private EditorSdk2.VideoEditorProject loadedProject;
    private double duration;
    private boolean playing;
    private boolean loop;
    private boolean released;
    private boolean playingReported;
    private double basePosition;
    private long baseUptime;
    private EditorSdk2.EditorSdkError error;

    private int loadCount;
    private int playCount;
    private int seekCount;
    private int renderedFrames;
    private int filterErrors;
    private long playedMs;
    private long loadUptime;
    private long firstFrameRenderMs = -1;

    public PreviewPlayer(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** A position on the project timeline, as last rendered. */
    public static class RenderPosDetail {
        private final double renderPositionSec;

        RenderPosDetail(double renderPositionSec) {
            this.renderPositionSec = renderPositionSec;
        }

        public double getRenderPositionSec() {
            return renderPositionSec;
        }
    }

    /** Counters of this player's work, for QoS reports. */
    public static class DetailedStats {
        private final Map<String, Object> values;

        DetailedStats(Map<String, Object> values) {
            this.values = values;
        }

        public Map<String, Object> serializeToMap() {
            return new LinkedHashMap<>(values);
        }
    }

    private interface Event {
        void fire(PreviewEventListener listener);
    }

    // ---- project ----

    /** Takes in mProject from the start: the position goes back to 0. */
    public void loadProject() throws IOException, EditorSdk2InternalErrorException {
        load(true);
    }

    /** Takes in the edited mProject, keeping the position (clamped to the new duration). */
    public void updateProject() throws IOException, EditorSdk2InternalErrorException {
        load(false);
    }

    private void load(boolean fromStart) throws IOException, EditorSdk2InternalErrorException {
        EditorSdk2.VideoEditorProject project = mProject;
        if (project == null) {
            throw new IOException("no project to load");
        }
        String unreadable = firstUnreadablePath(project);
        EditorSdk2Utils.Timeline newTimeline = EditorSdk2Utils.timeline(project);
        synchronized (lock) {
            if (released) {
                throw new EditorSdk2InternalErrorException("player released");
            }
            double position = fromStart ? 0 : positionNow();
            loadedProject = project;
            timeline = newTimeline;
            duration = newTimeline.total;
            rebase(Math.min(position, duration));
            loadCount++;
            loadUptime = SystemClock.uptimeMillis();
            if (unreadable != null) {
                error = new EditorSdk2.EditorSdkError();
                error.type = ERROR_TYPE_IO;
                error.code = ERROR_CODE_UNREADABLE_ASSET;
                error.message = "cannot read asset " + unreadable;
            } else {
                error = null;
            }
        }
        EditorSdkLogger.i(TAG, "loaded project " + project.projectId + ", duration " + newTimeline.total);
        post(new Event() {
            @Override
            public void fire(PreviewEventListener l) {
                l.onLoadedData(PreviewPlayer.this);
            }
        });
        if (unreadable != null) {
            post(new Event() {
                @Override
                public void fire(PreviewEventListener l) {
                    l.onError(PreviewPlayer.this);
                }
            });
        }
    }

    private static String firstUnreadablePath(EditorSdk2.VideoEditorProject project) {
        List<String> paths = new ArrayList<>();
        if (project.trackAssets != null) {
            for (EditorSdk2.TrackAsset asset : project.trackAssets) {
                if (asset != null) {
                    paths.add(asset.assetPath);
                }
            }
        }
        if (project.audioAssets != null) {
            for (EditorSdk2.AudioAsset asset : project.audioAssets) {
                if (asset != null) {
                    paths.add(asset.assetPath);
                }
            }
        }
        for (String path : paths) {
            if (path == null || !new File(path).canRead()) {
                return String.valueOf(path);
            }
        }
        return null;
    }

    // ---- transport ----

    public void play() {
        synchronized (lock) {
            if (released || playing) {
                return;
            }
            double position = basePosition;
            if (duration > 0 && position >= duration) {
                position = 0;
            }
            playing = true;
            playingReported = false;
            playCount++;
            rebase(position);
        }
        post(new Event() {
            @Override
            public void fire(PreviewEventListener l) {
                l.onPlay(PreviewPlayer.this);
            }
        });
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void pause() {
        synchronized (lock) {
            if (!playing) {
                return;
            }
            double position = positionNow();
            playedMs += SystemClock.uptimeMillis() - baseUptime;
            playing = false;
            rebase(position);
        }
        handler.removeCallbacks(tick);
        post(new Event() {
            @Override
            public void fire(PreviewEventListener l) {
                l.onPause(PreviewPlayer.this);
            }
        });
    }

    public boolean isPlaying() {
        synchronized (lock) {
            return playing;
        }
    }

    public void setLoop(boolean loop) {
        synchronized (lock) {
            this.loop = loop;
        }
    }

    /** Moves to timeSec (clamped to the project) and renders that frame. */
    public void seek(double timeSec) {
        final double position;
        synchronized (lock) {
            if (released) {
                return;
            }
            position = Math.max(0, Math.min(duration, timeSec));
            if (playing) {
                playedMs += SystemClock.uptimeMillis() - baseUptime;
            }
            rebase(position);
            seekCount++;
        }
        post(new Event() {
            @Override
            public void fire(PreviewEventListener l) {
                l.onSeeking(PreviewPlayer.this);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                PreviewEventListener l = listener;
                if (l != null) {
                    l.onSeeked(PreviewPlayer.this);
                }
                renderFrame(position);
                l = listener;
                if (l != null) {
                    l.onTimeUpdate(PreviewPlayer.this, position);
                }
            }
        });
    }

    /** Seconds on the project timeline, within [0, duration]. */
    public double getCurrentTime() {
        synchronized (lock) {
            return positionNow();
        }
    }

    public RenderPosDetail getCurrentRenderPosDetail() {
        return new RenderPosDetail(getCurrentTime());
    }

    public EditorSdk2Utils.AssetLayoutInfo[] getAllAssetLayoutInfos() {
        return EditorSdk2Utils.layouts(mProject);
    }

    public EditorSdk2.EditorSdkError getError() {
        synchronized (lock) {
            return error;
        }
    }

    public DetailedStats getDetailedStats() {
        Map<String, Object> values = new LinkedHashMap<>();
        synchronized (lock) {
            values.put("load_count", loadCount);
            values.put("play_count", playCount);
            values.put("seek_count", seekCount);
            values.put("rendered_frames", renderedFrames);
            values.put("played_ms", playedMs + (playing ? SystemClock.uptimeMillis() - baseUptime : 0));
            values.put("first_frame_render_ms", firstFrameRenderMs);
            values.put("filter_errors", filterErrors);
            values.put("duration_sec", duration);
            values.put("project_id", loadedProject == null ? 0L : loadedProject.projectId);
        }
        return new DetailedStats(values);
    }

    public void setPreviewEventListener(PreviewEventListener listener) {
        this.listener = listener;
    }

    public void setExternalFilterRequestListenerV2(ExternalFilterRequestListenerV2 filter) {
        this.externalFilter = filter;
    }

    /** Stops the clock for good; the external filter is released. */
    public void release() {
        synchronized (lock) {
            if (released) {
                return;
            }
            released = true;
            if (playing) {
                basePosition = positionNow();
                playing = false;
            }
        }
        handler.removeCallbacks(tick);
        listener = null;
        ExternalFilterRequestListenerV2 filter = externalFilter;
        externalFilter = null;
        if (filter != null) {
            filter.releaseFilter(new ExternalFilterReleaseParams());
        }
    }

    // ---- clock ----

    private void rebase(double position) {
        basePosition = position;
        baseUptime = SystemClock.uptimeMillis();
    }

    private double positionNow() {
        double position = basePosition;
        if (playing) {
            position += (SystemClock.uptimeMillis() - baseUptime) / 1000.0;
            if (position >= duration) {
                position = loop && duration > 0 ? position % duration : duration;
            }
        }
        return Math.max(0, Math.min(duration, position));
    }

    private void onTick() {
        final double position;
        final boolean ended;
        final boolean first;
        synchronized (lock) {
            if (!playing || released) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            double raw = basePosition + (now - baseUptime) / 1000.0;
            if (raw >= duration) {
                if (loop && duration > 0) {
                    playedMs += now - baseUptime;
                    position = raw % duration;
                    rebase(position);
                    ended = false;
                } else {
                    playedMs += now - baseUptime;
                    position = duration;
                    playing = false;
                    rebase(position);
                    ended = true;
                }
            } else {
                position = raw;
                ended = false;
            }
            first = !playingReported;
            playingReported = true;
        }
        PreviewEventListener l = listener;
        if (first && l != null) {
            l.onPlaying(this);
        }
        renderFrame(position);
        l = listener;
        if (l != null) {
            l.onTimeUpdate(this, position);
        }
        if (ended) {
            l = listener;
            if (l != null) {
                l.onEnd(this);
            }
        } else {
            handler.postDelayed(tick, FRAME_INTERVAL_MS);
        }
    }

    /** One frame at position: counted, offered to the external filter, reported with its assets. */
    private void renderFrame(double position) {
        EditorSdk2Utils.Timeline current;
        EditorSdk2.VideoEditorProject project;
        synchronized (lock) {
            current = timeline;
            project = loadedProject;
            renderedFrames++;
            if (firstFrameRenderMs < 0) {
                firstFrameRenderMs = SystemClock.uptimeMillis() - loadUptime;
            }
        }
        ExternalFilterRequestListenerV2 filter = externalFilter;
        if (filter != null) {
            try {
                // The filter's returned result is dropped, and the target is always framebuffer 0
                // because the stub has no GL context; the SDK's player hands the filter the
                // framebuffer of a frame it has actually decoded, whereas here a filter draws over
                // nothing that the stub shows.
                filter.filterProcessedFrame(new ExternalFilterRequest(position, 0));
            } catch (RuntimeException e) {
                synchronized (lock) {
                    filterErrors++;
                }
                EditorSdkLogger.e(TAG, "external filter failed at " + position, e);
            }
        }
        PreviewEventListener l = listener;
        if (l != null) {
            l.onFrameRender(this, position, visibleAssetIds(current, project, position));
        }
    }

    private static long[] visibleAssetIds(EditorSdk2Utils.Timeline timeline,
                                          EditorSdk2.VideoEditorProject project, double position) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < timeline.tracks.length; i++) {
            EditorSdk2.TrackAsset asset = timeline.tracks[i];
            if (asset != null && position >= timeline.starts[i]
                    && position <= timeline.starts[i] + timeline.durations[i]) {
                ids.add(asset.assetId);
            }
        }
        if (project != null && project.subAssets != null) {
            for (EditorSdk2.SubAsset asset : project.subAssets) {
                if (asset != null && contains(asset.displayRange, position)) {
                    ids.add(asset.assetId);
                }
            }
        }
        if (project != null && project.animatedSubAssets != null) {
            for (EditorSdk2.AnimatedSubAsset asset : project.animatedSubAssets) {
                if (asset != null && contains(asset.displayRange, position)) {
                    ids.add(asset.assetId);
                }
            }
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    private static boolean contains(EditorSdk2.TimeRange range, double position) {
        return range != null && position >= range.start && position <= range.start + range.duration;
    }

    private void post(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PreviewEventListener l = listener;
                if (l != null) {
                    event.fire(l);
                }
            }
        });
    }
}
