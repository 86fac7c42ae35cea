package pub.devrel.easypermissions;

import android.app.Activity;

/**
 * Stand-in for EasyPermissions (support-library era, not served): a permission request with the
 * rationale shown before the system prompt, and the texts and theme of that rationale dialog.
 */
public final class PermissionRequest {

    final Activity host;
    final int requestCode;
    final String[] perms;
    final String rationale;
    final int positiveButtonText;
    final int negativeButtonText;
    final int theme;

    private PermissionRequest(Builder builder) {
        host = builder.host;
        requestCode = builder.requestCode;
        perms = builder.perms;
        rationale = builder.rationale;
        positiveButtonText = builder.positiveButtonText;
        negativeButtonText = builder.negativeButtonText;
        theme = builder.theme;
    }

    public static final class Builder {
        private final Activity host;
        private final int requestCode;
        private final String[] perms;
        /**
         * Stays null unless set, which makes requestPermissions skip the rationale dialog. The
         * library falls back to a default rationale text instead.
         */
        private String rationale;
        private int positiveButtonText = android.R.string.ok;
        private int negativeButtonText = android.R.string.cancel;
        private int theme;

        public Builder(Activity host, int requestCode, String... perms) {
            this.host = host;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButtonText(int resId) {
            positiveButtonText = resId;
            return this;
        }

        public Builder setNegativeButtonText(int resId) {
            negativeButtonText = resId;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
