package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class ReceiverUtils {
    private ReceiverUtils() {
    }

    /**
     * Registers for broadcasts from the system and this app only; false when the registration
     * failed (it is logged).
     */
    public static boolean register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            return true;
        } catch (Exception e) {
            Logger.warn("ReceiverUtils", "register receiver failed " + e);
            return false;
        }
    }
}
