// Stand-in for the Kwai editor SDK (not available): passed to an external filter when the player,
// thumbnail generator or export task that used it is released.
package com.kwai.video.editorsdk2;

public class ExternalFilterReleaseParams {

    ExternalFilterReleaseParams() {
    }
}
