package unnamed;

import java.util.Locale;

/**
 * String.format with Locale.US, so numbers and text do not follow the device language.
 */
public class LocaleUSUtil {

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
