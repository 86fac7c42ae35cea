/*
 * Turns a map of arbitrary values into a new map of strings, keeping every key.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class ParamsUtils {
    private ParamsUtils() {
    }

    /**
     * The params with each value as text; null values become "".
     */
    public static Map<String, String> toParams(Map<String, Object> params) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // For example, 3 becomes "3", while null becomes "" rather than "null".
            result.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return result;
    }
}
