package pub.devrel.easypermissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Stand-in for EasyPermissions (support-library era, not served): the dialog that sends the user
 * to this app's system settings page once a permission is permanently denied.
 */
public final class AppSettingsDialog {

    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Context context = builder.context;
        AlertDialog.Builder dialog = builder.themeResId != 0
                ? new AlertDialog.Builder(context, builder.themeResId) : new AlertDialog.Builder(context);
        if (builder.title != 0) {
            dialog.setTitle(builder.title);
        }
        if (builder.rationale != 0) {
            dialog.setMessage(builder.rationale);
        }
        dialog.setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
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
