/*
 * Gathers preview render statistics for one project and MV into a Gson-serialized payload and
 * sends it once as a task event. reportPreviewFps filters the stats into the shared DataConfig and
 * sets reported, which makes later calls do nothing.
 */
package com.kwai.videoeditor.utils;

import com.google.gson.Gson;
import com.kwai.video.editorsdk2.PreviewPlayerRenderStats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.KanasReporter;

public class MvPreviewFpsReporter {
    private final DataConfig config = new DataConfig();

    public MvPreviewFpsReporter(long proj_id, String mv_id) {
        config.proj_id = proj_id;
        config.mv_id = mv_id;
    }

    /**
     * The stats list is never cleared; once a report has been sent, later calls return without
     * sending.
     */
    public void reportPreviewFps(List<PreviewPlayerRenderStats> stats) {
        if (reported) return;
        if ((stats == null) || (stats.size() <= 0)) return;
        for (PreviewPlayerRenderStats ps : stats) {
            double duration = ps.getStatsDurationMs();
            // This is overwritten on each loop pass, so the first-frame time of the last entry is
            // what gets sent, even if that entry is filtered out.
            config.first_frame_time = ps.getFirstFrameRenderMs();
            // Only windows longer than one second are kept; for example, a 900 ms entry is
            // dropped.
            if (duration > 1000) {
                config.stats.add(new FpsStats(ps.getWaitingCount(), ps.getWaitingDurationMs(), ps.getDistinctFrameCountPerSec(), ps.getStatsDurationMs()));
            }
        }
        // If no entry qualified, reported stays false and a later call can still send.
        if (config.stats.size() > 0) {
            KanasReporter.sendTaskEvent("mv_preview_monitor", new Gson().toJson(config));
            reported = true;
        }
    }

    private boolean reported;

    /**
     * Field names serve as the JSON keys in the Gson output.
     */
    class DataConfig implements Serializable {
        double first_frame_time;
        String mv_id;
        long proj_id;
        List<FpsStats> stats = new ArrayList<FpsStats>();
    }

    class FpsStats implements Serializable {
        int w_count;
        double w_time;
        double fps;
        double duration;

        FpsStats(int count, double time, double fps, double duration) {
            this.w_count = count;
            this.w_time = time;
            this.fps = fps;
            this.duration = duration;
        }
    }
}
