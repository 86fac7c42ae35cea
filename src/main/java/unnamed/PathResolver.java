/*
 * Joins a relative path onto the app storage path; null or empty input yields null.
 */
package unnamed;

import android.text.TextUtils;

public class PathResolver {
    public static String resolvePath(String relativePath) {
        if (TextUtils.isEmpty(relativePath)) {
            return null;
        }

        return FileUtil.joinPath(StoragePaths.getAppPath(), relativePath);
    }
}
