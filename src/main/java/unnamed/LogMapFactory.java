package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class LogMapFactory {
    private LogMapFactory() {
    }

    /**
     * An empty map for the params of one log event.
     */
    public static Map<String, Object> create() {
        return new HashMap<>();
    }
}
