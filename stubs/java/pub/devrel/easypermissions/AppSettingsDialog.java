package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for EasyPermissions (support-library era, not served): the dialog that sends the user
 * to this app's system settings page once a permission is permanently denied. It shows in
 * {@link AppSettingsDialogHolderActivity}, which the calling activity starts for a result with
 * {@link #DEFAULT_SETTINGS_REQ_CODE}: that result comes back when the user returns from settings or
 * cancels the dialog.
 */
public final class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Intent holder = new Intent(builder.context, AppSettingsDialogHolderActivity.class)
                .putExtra(AppSettingsDialogHolderActivity.EXTRA_TITLE, builder.title)
                .putExtra(AppSettingsDialogHolderActivity.EXTRA_RATIONALE, builder.rationale)
                .putExtra(AppSettingsDialogHolderActivity.EXTRA_THEME, builder.themeResId);
        if (builder.context instanceof Activity) {
            ((Activity) builder.context).startActivityForResult(holder, DEFAULT_SETTINGS_REQ_CODE);
        } else {
            builder.context.startActivity(holder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static final class Builder {
        private final Context context;
        private int rationale;
        private int title;
        private int themeResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRationale(int resId) {
            rationale = resId;
            return this;
        }

        public Builder setTitle(int resId) {
            title = resId;
            return this;
        }

        public Builder setThemeResId(int resId) {
            themeResId = resId;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
