// Stand-in for the Kwai editor SDK (not available): what an ExportTask reports, on the main thread.
package com.kwai.video.editorsdk2;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

public interface ExportEventListener {
    /** progress is strictly between 0 and 1. */
    void onProgress(ExportTask task, double progress);

    /** The file is complete at task.getFilePath(); renderRanges are the clips' spans in it. */
    void onFinished(ExportTask task, EditorSdk2.RenderRange[] renderRanges);

    void onError(ExportTask task);

    void onCancelled(ExportTask task);
}
