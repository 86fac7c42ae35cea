package unnamed;

import org.json.JSONObject;

import java.util.Map;

public class ParamsUtils {

    /**
     * Event parameters as a JSON object string, e.g. {"command":"x","timeCost":12}.
     */
    public static String toParams(Map<String, Object> params) {
        return params == null ? "{}" : new JSONObject(params).toString();
    }
}
