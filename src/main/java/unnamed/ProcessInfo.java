package unnamed;

import android.content.Context;

/**
 * The current process as the link sees it: the application context it runs with.
 */
public class ProcessInfo {
    private final Context context;

    private ProcessInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ProcessInfo of(Context context) {
        return new ProcessInfo(context);
    }

    public Context getContext() {
        return context;
    }
}
