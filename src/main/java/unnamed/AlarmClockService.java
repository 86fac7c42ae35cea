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
            Intent intent = new Intent(task.getAction());
            intent.setClassName(context.getPackageName(), RECEIVER_CLASS);
            intent.setPackage(context.getPackageName());
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + task.getInterval(), task.getInterval(), pi);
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
            Intent intent = new Intent(task.getAction());
            intent.setClassName(context.getPackageName(), RECEIVER_CLASS);
            intent.setPackage(context.getPackageName());
            am.cancel(PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        tasks.remove(task.getAction());
        task.reset();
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
