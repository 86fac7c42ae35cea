/*
 * Delivers a periodic heartbeat to registered observers. A system alarm task drives it, and a
 * 30000 ms SimpleClock takes over when that alarm cannot be set. Both sources end in onAlarm,
 * which drops any tick arriving within alarmInterval of the last accepted one, so two sources
 * firing close together produce only one notification. start clears any existing alarm before
 * scheduling a new one and cancels whichever fallback is not needed. stop cancels both sources.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class HeartbeatAlarm {
    /**
     * The alarm period here and the throttle window in alarmInterval both come from LinkConfig,
     * read once at class initialisation.
     */
    private static final AlarmTask heartbeatAlarm = new AlarmTask("com.kwai.chat.kwailink.heartbeat", LinkConfig.getHeartbeatInterval(), new AlarmCallback() {
        public boolean onAlarm(AlarmEvent event) {
            HeartbeatAlarm.onAlarm("SYSTEM");
            return true;
        }
    });
    private static final AlarmCallback foregroundTask = new AlarmCallback() {
        public boolean onAlarm(AlarmEvent event) {
            HeartbeatAlarm.onAlarm("FOREGROUND");
            return true;
        }
    };
    /**
     * Guarded by its own monitor rather than the class lock, so observer registration never
     * contends with the throttle check.
     */
    private static final List<AlarmObserver> observers = new ArrayList();
    private static volatile SimpleClock simpleClock;
    /**
     * Starts at class-load time, so an early tick is dropped. Example: with a 60000 ms interval, a
     * tick 30000 ms after load gives 30000 <= 60000 and returns early.
     */
    private static volatile long lastAlarmTime = SystemClock.elapsedRealtime();
    private static volatile long alarmInterval = LinkConfig.getHeartbeatInterval();

    static void onAlarm(String from) {
        notifyAlarmTime(from);
    }

    private static void notifyAlarmTime(String name) {
        Logger.debug("KLAlarm", "notifyAlarmTime " + name);
        synchronized (HeartbeatAlarm.class) {
            // ignore alarms arriving before the heartbeat interval has elapsed
            if (SystemClock.elapsedRealtime() - lastAlarmTime <= alarmInterval) {
                return;
            }
        }

        Logger.debug("KLAlarm", "alarm heart beat");
        // Recording the accepted time restarts the throttle window that the check above measures
        // against.
        lastAlarmTime = SystemClock.elapsedRealtime();
        notifyObservers();
    }

    private static void notifyObservers() {
        Object[] ob;
        synchronized (observers) {
            // Callbacks run on an array copy taken under the lock, so an observer can call
            // addObserver from its own onAlarm without disturbing this loop.
            ob = observers.toArray();
        }

        Object[] items = ob;
        int count = ob.length;

        for(int i = 0; i < count; ++i) {
            Object o = items[i];
            ((AlarmObserver)o).onAlarm();
        }

    }

    private static void cancelAlarm() {
        AlarmManager am = (AlarmManager) AppConfig.getContext().getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel removes alarms whose intent matches by action, component and
        // package, so these fields must match the ones used when the alarm was set.
        Intent intent = new Intent(heartbeatAlarm.getAction());
        intent.setClassName(AppConfig.getContext().getPackageName(), "com.kwai.chat.kwailink.receiver.AlarmReceiver");
        intent.setPackage(AppConfig.getContext().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppConfig.getContext(), 0, intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pendingIntent);
        heartbeatAlarm.reset();
    }

    private static void cancelSimpleClock() {
        if(simpleClock != null) {
            SimpleClock.cancel(simpleClock);
            simpleClock = null;
        }

    }

    public static void start() {
        Logger.debug("KLAlarm", "start");
        cancelAlarm();
        // set reports whether the system alarm was scheduled. On failure the fallback clock is
        // created with 30000 ms for both timing arguments and reports as FOREGROUND.
        boolean ok = AlarmClockService.set(heartbeatAlarm);
        if(!ok) {
            Logger.warn("KLAlarm", "AlarmClockService.set fail, use SimpleClock.set");
            // The old clock is cancelled first so that calling start again never leaves an earlier
            // fallback running beside the new one.
            cancelSimpleClock();
            simpleClock = SimpleClock.set(30000L, 30000L, foregroundTask);
        } else {
            // A working system alarm makes the fallback redundant, so any clock left from an
            // earlier start is stopped.
            cancelSimpleClock();
        }

    }

    public static void stop() {
        Logger.debug("KLAlarm", "stop");
        cancelAlarm();
        cancelSimpleClock();
    }

    public static void addObserver(AlarmObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public interface AlarmObserver {
        void onAlarm();
    }

}
