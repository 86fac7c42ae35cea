package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sets AlarmTasks as inexact repeating wake-up alarms that broadcast the task's action to
 * com.kwai.chat.kwailink.receiver.AlarmReceiver.
 */
public final class AlarmClockService {
    static final String RECEIVER_CLASS = "com.kwai.chat.kwailink.receiver.AlarmReceiver";
    private static final Map<String, AlarmTask> tasks = new ConcurrentHashMap<>();

    private AlarmClockService() {
    }

    /**
     * False when the alarm could not be set.
     */
    public static boolean set(AlarmTask task) {
        Context context = AppConfig.getContext();
        AlarmManager am = context == null ? null : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return false;
        }
        try {
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + task.getInterval(), task.getInterval(), broadcast(context, task));
            tasks.put(task.getAction(), task);
            task.setScheduled(true);
            return true;
        } catch (RuntimeException e) {
            Logger.warn("AlarmClockService", "set alarm failed " + e);
            return false;
        }
    }

    /**
     * Cancels the task's system alarm, which set made, and marks the task as not set.
     */
    static void cancel(AlarmTask task) {
        Context context = AppConfig.getContext();
        AlarmManager am = context == null ? null : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(broadcast(context, task));
        }
        tasks.remove(task.getAction());
        task.reset();
    }

    /**
     * The broadcast of the task's action to AlarmReceiver, the same one for set and cancel.
     */
    private static PendingIntent broadcast(Context context, AlarmTask task) {
        Intent intent = new Intent(task.getAction());
        intent.setClassName(context.getPackageName(), RECEIVER_CLASS);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Called by AlarmReceiver for each alarm broadcast.
     */
    public static void onAlarm(String action) {
        AlarmTask task = action == null ? null : tasks.get(action);
        if (task != null) {
            task.fire(SystemClock.elapsedRealtime());
        }
    }
}
