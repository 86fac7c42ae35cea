/*
 * PopupBuilder collects size, focus, outside-touch and layout settings. build then inflates the
 * layout and passes it, with those settings, to the PopupWindow constructor, so each build call
 * yields a new window with a newly inflated view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow built by PopupBuilder from a layout resource.
 */
public class PopupWindowBuilderHost extends PopupWindow {

    public PopupWindowBuilderHost(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public static class PopupBuilder {
        private final Context context;
        /**
         * Both sides default to WRAP_CONTENT when setSize is never called.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable;
        private boolean outsideTouchable;
        /**
         * Stays 0 until setContentView is called, and build inflates this id, so it must be set
         * before build.
         */
        private int layoutRes;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupBuilder setContentView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public PopupWindowBuilderHost build() {
            // Inflated with no parent, so the window's size comes from the builder's width and
            // height rather than from the layout's root params.
            View contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            PopupWindowBuilderHost window = new PopupWindowBuilderHost(contentView, width, height, focusable);
            // Applied after construction because the PopupWindow constructor takes no
            // outside-touch argument.
            window.setOutsideTouchable(outsideTouchable);
            return window;
        }
    }
}
