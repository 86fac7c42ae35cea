// Stand-in for the Kwai editor SDK (not available): what an external filter may return for a frame
// instead of drawing in place. The app's filters only return null.
package com.kwai.video.editorsdk2;

public class ExternalFilterResult {
}
