// Stand-in for the Kwai editor SDK (not available): render statistics of one preview window: how
// long it lasted, when the first frame came, how often and how long playback waited, and the rate of
// distinct frames, derived from the counts it is made from.
package com.kwai.video.editorsdk2;

public class PreviewPlayerRenderStats {

    private final double statsDurationMs;
    private final double firstFrameRenderMs;
    private final int waitingCount;
    private final double waitingDurationMs;
    private final int distinctFrameCount;

    PreviewPlayerRenderStats(double statsDurationMs, double firstFrameRenderMs, int waitingCount,
                             double waitingDurationMs, int distinctFrameCount) {
        this.statsDurationMs = statsDurationMs;
        this.firstFrameRenderMs = firstFrameRenderMs;
        this.waitingCount = waitingCount;
        this.waitingDurationMs = waitingDurationMs;
        this.distinctFrameCount = distinctFrameCount;
    }

    public double getStatsDurationMs() {
        return statsDurationMs;
    }

    public double getFirstFrameRenderMs() {
        return firstFrameRenderMs;
    }

    public int getWaitingCount() {
        return waitingCount;
    }

    public double getWaitingDurationMs() {
        return waitingDurationMs;
    }

    public double getDistinctFrameCountPerSec() {
        return statsDurationMs > 0 ? distinctFrameCount * 1000.0 / statsDurationMs : 0;
    }
}
