package unnamed;

import android.content.Context;

/**
 * The client side's application context, set by KwaiSignalManager.init.
 */
public final class LinkRuntime {
    private static volatile Context context;

    private LinkRuntime() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
