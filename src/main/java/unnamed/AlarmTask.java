package unnamed;

/**
 * A repeating system alarm: the broadcast action AlarmReceiver gets, the interval and what runs
 * on each firing while the task is set.
 */
public class AlarmTask {
    private final String action;
    private final long interval;
    private final AlarmCallback callback;
    private volatile boolean scheduled;

    public AlarmTask(String action, long interval, AlarmCallback callback) {
        this.action = action;
        this.interval = interval;
        this.callback = callback;
    }

    public String getAction() {
        return action;
    }

    public long getInterval() {
        return interval;
    }

    void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    /**
     * Marks the task as not set: firings still in flight are ignored.
     */
    public void reset() {
        scheduled = false;
    }

    /**
     * A callback that returns false ends the task and its system alarm.
     */
    void fire(long time) {
        if (scheduled && !callback.onAlarm(new AlarmEvent(action, time))) {
            AlarmClockService.cancel(this);
        }
    }
}
