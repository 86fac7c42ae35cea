// Stand-in for the Kwai editor SDK (not available): one frame handed to an external filter: its
// position on the project timeline (seconds) and the framebuffer to draw into (0 = the default
// target; the stand-in has no GL context of its own).
package com.kwai.video.editorsdk2;

public class ExternalFilterRequest {

    private final double renderPos;
    private final int targetFbo;

    ExternalFilterRequest(double renderPos, int targetFbo) {
        this.renderPos = renderPos;
        this.targetFbo = targetFbo;
    }

    public double getRenderPos() {
        return renderPos;
    }

    public int getTargetFbo() {
        return targetFbo;
    }
}
