/*
 * Declares five no-argument notifications for a timeline: show, hide, reset, update and refresh.
 */
package unnamed;

public interface TimelineCallback {
    void onShow();
    void onHide();
    void onReset();
    void onUpdate();
    void onRefresh();
}
