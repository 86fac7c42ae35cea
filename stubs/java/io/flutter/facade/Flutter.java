// Stand-in for the Flutter v1 embedding (not available): io.flutter.facade.Flutter. The engine would
// load its native library and extract flutter_assets; here startInitialization only records the
// application context once (later calls are ignored).
package io.flutter.facade;

import android.content.Context;
import android.util.Log;

public final class Flutter {
    private static Context applicationContext;

    private Flutter() {
    }

    public static synchronized void startInitialization(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (applicationContext != null) {
            return;
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        Log.i("Flutter", "initialized for " + applicationContext.getPackageName());
    }
}
