// Stand-in for the Kwai editor SDK (not available): a filter the app plugs into rendering. The
// stand-in player asks it once per frame it renders; nothing else draws frames.
package com.kwai.video.editorsdk2;

public abstract class ExternalFilterRequestListenerV2 {

    /** Draw into request's target for the frame at its render position; null means drawn in place. */
    public abstract ExternalFilterResult filterProcessedFrame(ExternalFilterRequest request);

    /** Called once when the renderer that used this filter is released. */
    public void releaseFilter(ExternalFilterReleaseParams params) {
    }
}
