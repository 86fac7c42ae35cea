/*
 * Bottom popup with a seek bar for setting one filter's value from 0 to 100. Each drag step goes
 * to the callback without a rerender, and the release goes with one. Confirming or an outside
 * touch dismisses the popup and writes the bar's progress into the filter. Reset restores
 * originalValue and skips that write. setFilter must be called before the popup is dismissed,
 * because onDismissed reads filter.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.EntityUIFilter;

/**
 * 设置滤镜数值的popup
 */
public class FilterValuePopup extends BasePopup {

    private FilterValueCallback callback;

    private EntityUIFilter filter;

    private SeekBar seekBar;
    private ImageView resetButton;
    private ImageView confirmButton;
    private TextView filterNameText;
    private TextView valueText;

    /**
     * Value to restore on reset. The seek bar shows it truncated to an int.
     */
    private float originalValue;

    public FilterValuePopup(Context context, FilterValueCallback callback) {
        super(context, true);
        this.callback = callback;
    }

    @Override
    public void initWindow() {
        super.initWindow();
        PopupWindowBuilderHost.PopupBuilder popupBuilder = new PopupWindowBuilderHost.PopupBuilder(context);
        // Height is 13% of the screen height, truncated: a 2000 px screen gives 260 px.
        int height = (int) (AppUtils.getScreenHeight(context) * 0.13f);
        popupBuilder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        popupBuilder.setFocusable(false);
        popupBuilder.setContentView(R.layout.pop_editor_filtersetvalue);
        popupWindow = popupBuilder.build();

        seekBar = popupWindow.getContentView().findViewById(
                R.id.pop_editor_filtervaluseset_seekbar);
        resetButton = popupWindow
                .getContentView().findViewById(R.id.editor_pop_filterset_btn_reset);
        confirmButton = popupWindow
                .getContentView().findViewById(R.id.editor_pop_filterlist_btn_confirm);
        filterNameText = popupWindow
                .getContentView().findViewById(R.id.editor_pop_filterset_tv);
        valueText = popupWindow
                .getContentView().findViewById(R.id.pop_editor_filtervalue_tv);
    }

    @Override
    public void setupWindow() {
        super.setupWindow();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetValue();
            }
        });

        // fromUser is ignored, so progress changes made in code, such as from setOriginalValue,
        // also reach the callback.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyValue(seekBar.getProgress(), false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyValue(seekBar.getProgress(), true);
            }
        });

    }


    /**
     * dispatchRerender is false for each drag step and true once the drag ends. The label always
     * shows the raw integer.
     */
    private void applyValue(int value, boolean dispatchRerender) {
        callback.onValueChanged(value, dispatchRerender);
        valueText.setText("" + value);
    }

    public void setFilter(EntityUIFilter filter) {
        this.filter = filter;
        filterNameText.setText(this.filter.getFilterName());
        // Fixes the range at 0 to 100 before the label is filled from the current progress.
        seekBar.setMax(100);
        valueText.setText("" + seekBar.getProgress());
    }

    @Override
    public void showAtLocation(View view) {

        super.showAtLocation(view);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Besides the base dismissal, this tells the callback that the popup closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (callback != null) {
            callback.onPopupDismissed();
        }
    }

    public void onCancelClick() {
        resetValue();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Clearing dismissOnOutside makes the dismiss listener skip onDismissed, so the dragged
     * progress is not saved to the filter. The next showAtLocation sets the flag back to true,
     * because this popup is always outside-touchable.
     */
    public void resetValue() {
        dismissOnOutside = false;
        dismiss();
        callback.onValueChanged(originalValue, true);
    }

    /**
     * Runs from the dismiss listener only while dismissOnOutside is true, and filter must be set
     * by then.
     */
    @Override
    public void onDismissed() {
        super.onDismissed();

        filter.setFilterValue(seekBar.getProgress());

        if (callback != null) {
            callback.onPopupDismissed();
        }

    }

    public void setOriginalValue(float originalValue) {
        this.originalValue = originalValue;
        // The float is truncated, so 37.8 becomes progress 37. If the progress changes, the change
        // listener fires and the callback receives 37 with no rerender.
        seekBar.setProgress((int) originalValue);
    }

}
