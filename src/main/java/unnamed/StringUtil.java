/*
 * Static string helpers: join a collection with a separator, format durations as mm:ss, and
 * hex-encode bytes and MD5 digests. When hashing fails, md5 posts the error to the crash reporter
 * and returns its input unchanged.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.Iterator;

public final class StringUtil {

    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "a", "b", "c", "d", "e", "f" };

    /**
     * A null collection gives null and an empty one gives "". The loop appends size-1 elements,
     * each followed by sep, and then the last element alone, so [a,b,c] with "," gives "a,b,c".
     */
    public static String join(Collection<String> strList, String sep) {
        if (strList == null)
            return null;

        if (strList.isEmpty())
            return "";

        StringBuilder sb = new StringBuilder();
        Iterator<String> it = strList.iterator();
        int index = 0;
        while (index < strList.size() - 1 && it.hasNext()) {
            sb.append(it.next());
            sb.append(sep);
            ++index;
        }

        if (it.hasNext()) {
            sb.append(it.next());
        }

        return sb.toString();
    }

    public static String formatSeconds(double secs) {
        // Minutes are not wrapped at the hour and fractions are truncated: 3725.9 seconds gives 62
        // minutes and 5 seconds, printed "62:05".
        int mins = (int)(secs / 60);
        int otherSecs = (int)(secs % 60);
        StringBuilder sb = new StringBuilder();
        if (mins < 10) {
            sb.append("0");
        }
        sb.append(mins).append(":");
        if (otherSecs < 10) {
            sb.append("0");
        }
        sb.append(otherSecs);
        return sb.toString();
    }

    public static String formatMillis(long timeMs) {
        // The division is done in float, so 90500 ms becomes 90.5 s and prints "01:30".
        return formatSeconds(timeMs / 1000f);
    }

    /**
     * 转换字节数组为16进制字串
     *
     * @param b
     *            字节数组
     * @return 16进制字串
     */
    public static final String bytesToHex(byte[] b) { // 一个字节的数，
        // 转成16进制字符串
        StringBuffer buf = new StringBuffer(b.length); // byte转为integer
        int shortTemp = 0;
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("FF"). Values below 16
            // get a leading zero, so each byte is exactly two uppercase digits.
            shortTemp = b[i] & 0xFF;
            if (shortTemp < 0x10) {
                buf.append("0");
            }
            buf.append(Integer
                    .toHexString(shortTemp).toUpperCase());
        }
        return buf.toString();
    }

    public static String md5(String sourceString) {
        // Null or empty input returns "". Otherwise the bytes come from the platform default
        // charset and the result is 32 lowercase hex digits.
        if(TextUtils.isEmpty(sourceString))
            return "";

        String resultString = null;
        try {
            resultString = sourceString;
            MessageDigest md = MessageDigest.getInstance("MD5");
            // md.digest() 该函数返回值为存放哈希值结果的byte数组
            byte[] bytes = md.digest(resultString.getBytes());

            StringBuilder ret = new StringBuilder();

            for(byte b : bytes) {
                // Same masking and zero padding as bytesToHex, but in lowercase.
                String bt = Integer.toHexString(b & 0xff);
                if(bt.length() == 1) {
                    bt = "0" + bt;
                }

                ret.append(bt);
            }

            resultString = ret.toString();
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }

        return resultString;
    }
}
