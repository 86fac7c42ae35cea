package com.yxcorp.utility;

/**
 * Stand-in for the maker's text helper library (not served): only the member the web cookie
 * setter calls. a(s) gives the string itself, or "" for null.
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static String a(String text) {
        return text == null ? "" : text;
    }
}
