package unnamed;

import android.app.Activity;

/**
 * Flavor hook run when the home screen starts (launch) and released when it is destroyed.
 */
public interface LaunchHelper {
    void launch(Activity activity);

    void release();
}
