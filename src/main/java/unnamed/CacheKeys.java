package unnamed;

/**
 * File names for cached downloads: the MD5 of the URI, so any URI gives a safe, stable name.
 */
public final class CacheKeys {

    private CacheKeys() {
    }

    public static String toFileName(String uri) {
        return StringUtil.md5(uri);
    }
}
