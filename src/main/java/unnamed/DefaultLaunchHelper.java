package unnamed;

import android.app.Activity;

/**
 * The default flavor has nothing to do at launch.
 */
public class DefaultLaunchHelper implements LaunchHelper {
    @Override
    public void launch(Activity activity) {
    }

    @Override
    public void release() {
    }
}
