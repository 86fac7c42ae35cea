package unnamed;

import java.util.Map;

/**
 * Statistics events of the signal SDK, reported as analytics events.
 */
public class EventLogger {
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(String key, Map<String, String> params) {
        KanasReporter.reportEventWithParams(key, params);
    }
}
