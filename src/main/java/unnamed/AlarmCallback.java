package unnamed;

public interface AlarmCallback {
    /**
     * Returns true to keep a repeating alarm going.
     */
    boolean onAlarm(AlarmEvent event);
}
