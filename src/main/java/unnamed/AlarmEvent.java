package unnamed;

/**
 * One firing of an alarm: its action and the elapsed-realtime ms it fired at.
 */
public class AlarmEvent {
    private final String action;
    private final long time;

    public AlarmEvent(String action, long time) {
        this.action = action;
        this.time = time;
    }

    public String getAction() {
        return action;
    }

    public long getTime() {
        return time;
    }
}
