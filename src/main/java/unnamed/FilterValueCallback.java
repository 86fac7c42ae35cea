package unnamed;

/**
 * Receives the filter intensity chosen in FilterValuePopup.
 */
public interface FilterValueCallback {

    /**
     * The exact stored value, sent when the popup resets to the original value.
     */
    void onValueChanged(float value, boolean isEnd);

    /**
     * The seek bar progress (0..100); dispatchRerender is true once the drag ends.
     */
    void onValueChanged(int value, boolean dispatchRerender);

    void onPopupDismissed();
}
