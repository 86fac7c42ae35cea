/*
 * Builds a modal progress dialog entirely in code. The Builder collects a message and a visibility
 * flag, and build() passes them to the private constructor. onCreate then lays out a vertical box
 * holding a spinner above a text line. The message and flag are final fields, so they cannot
 * change after build().
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Blocking progress dialog: a spinner on a dark rounded box, with an optional message below it.
 * Outside taps do not close it.
 */
public class LoadingDialog extends Dialog {

    /**
     * May be null; setText(null) shows empty text.
     */
    private final String message;
    private final boolean showMessage;

    private LoadingDialog(Context context, String message, boolean showMessage) {
        super(context);
        this.message = message;
        this.showMessage = showMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because Android refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = dp(20);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, so the black box is about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(8));
        box.setBackground(background);

        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(0, dp(12), 0, 0);
        text.setText(message);
        // showMessage defaults to false in the Builder, so the text stays hidden unless
        // setShowMessage(true) is called. GONE also removes its 12dp top padding from the layout.
        text.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        box.addView(text);

        setContentView(box);
        if (getWindow() != null) {
            // Clears the default dialog frame so only the rounded dark box is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }

    /**
     * Converts density-independent pixels to pixels, truncating toward zero. For example, at
     * density 1.5, dp(8) is 12 and dp(20) is 30.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean showMessage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(context, message, showMessage);
        }
    }
}
