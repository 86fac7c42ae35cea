package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonUtils2 {

    /**
     * Top-level fields of a JSON object as strings, e.g. {"id":12} gives id -> "12". Empty for
     * null or invalid input.
     */
    public static Map<String, String> jsonStrToMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.optString(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    /**
     * defValue for null or non-numeric text.
     */
    public static int parseInt(String s, int defValue) {
        if (TextUtils.isEmpty(s)) {
            return defValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
