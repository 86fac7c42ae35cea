package unnamed;

import com.kwai.videoeditor.widget.EmptyLayout;

/**
 * View for showing loading state and errors.
 */
public interface LoadingErrorView {
    /**
     * Implemented by views that show a loading state before their content.
     */
    void showLoading();

    void showError(EmptyLayout.RetryListener errorType);
}
