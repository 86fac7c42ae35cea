/*
 * Byte helpers with no state except one SecureRandom that every randomNonce call shares.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Arrays;

public final class StreamUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    private StreamUtils() {
    }

    /**
     * Exactly count bytes; EOFException when the stream ends first.
     */
    public static byte[] readBytes(InputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        int read = 0;
        // A read may return fewer bytes than asked, so each pass resumes at offset read; for count
        // 8, a first read of 5 leaves 3 to ask for. A count of 0 reads nothing and returns an
        // empty array.
        while (read < count) {
            int n = in.read(bytes, read, count - read);
            if (n < 0) {
                throw new EOFException("need " + count + " bytes, got " + read);
            }
            read += n;
        }
        return bytes;
    }

    public static boolean arrayEquals(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static long randomNonce() {
        return RANDOM.nextLong();
    }
}
