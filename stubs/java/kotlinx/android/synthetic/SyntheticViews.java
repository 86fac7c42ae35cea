package kotlinx.android.synthetic;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Stand-in for Kotlin Android Extensions' view lookup (the compiler plugin does not run with
 * Kotlin 1.9.25). Written in Java so that the synthetic properties keep platform types, as the
 * plugin's did: a fragment without a view gives null.
 */
public final class SyntheticViews {

    private SyntheticViews() {
    }

    public static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
