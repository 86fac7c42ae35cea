/*
 * Holds one shared Gson that maps snake_case JSON keys onto camelCase Java fields.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public final class JsonUtils {

    /**
     * With this policy, a field named colorFilePath reads the key color_file_path.
     */
    private static Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public static <T> T fromJson(String json, TypeToken<?> type) {
        // Null or empty input returns null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, type.getType());
    }
}
