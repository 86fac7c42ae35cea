/*
 * Callback set for editor lifecycle events and user-facing messages.
 */
package unnamed;

public interface EditorCallbacks {
    void onRefresh();

    void onCancel();

    void onDone();

    void onStart();

    void onStop();

    void showToast(String message);
}
