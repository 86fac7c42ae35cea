/*
 * Null-tolerant string helpers with no state.
 */
package unnamed;

public final class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * At most maxLength chars; null stays null.
     */
    public static String truncate(String s, int maxLength) {
        // Example: truncate("abcdef", 4) gives "abcd"; a string of length 4 or less comes back
        // unchanged.
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        return s.substring(0, maxLength);
    }
}
