package pub.devrel.easypermissions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for EasyPermissions (support-library era, not served): the activity that shows
 * {@link AppSettingsDialog} for its caller. OK opens this app's system settings page and hands
 * the caller the result when the user comes back; Cancel hands it RESULT_CANCELED.
 */
public class AppSettingsDialogHolderActivity extends AppCompatActivity {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_RATIONALE = "rationale";
    static final String EXTRA_THEME = "theme";
    private static final int APP_SETTINGS_RC = 7534;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        AlertDialog.Builder dialog = theme != 0 ? new AlertDialog.Builder(this, theme) : new AlertDialog.Builder(this);
        // A title or rationale left at 0 is simply left off here, where the library fills in its
        // own default texts instead.
        if (getIntent().getIntExtra(EXTRA_TITLE, 0) != 0) {
            dialog.setTitle(getIntent().getIntExtra(EXTRA_TITLE, 0));
        }
        if (getIntent().getIntExtra(EXTRA_RATIONALE, 0) != 0) {
            dialog.setMessage(getIntent().getIntExtra(EXTRA_RATIONALE, 0));
        }
        dialog.setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)), APP_SETTINGS_RC))
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
