/*
 * Maps a frame header's encryptFlag to one of two shared codecs: a pass-through and a zlib deflate
 * and inflate pair. Each call creates and ends its own Deflater or Inflater, so the shared
 * instances keep no state between calls.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The body cipher of a frame, chosen by its header's encryptFlag: 0 passes bytes through, 1
 * deflates them.
 */
public final class CipherFactory {
    private static final Cipher PLAIN = new Cipher() {
        @Override
        public byte[] encrypt(byte[] data) {
            // Returns the same array, not a copy.
            return data;
        }

        @Override
        public byte[] decrypt(byte[] data, int plainLength) {
            return data;
        }
    };

    private static final Cipher DEFLATE = new Cipher() {
        @Override
        public byte[] encrypt(byte[] data) {
            if (data == null) {
                return null;
            }
            Deflater deflater = new Deflater();
            deflater.setInput(data);
            deflater.finish();
            // Starts at about half the input plus 16 bytes and grows as needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
            byte[] buffer = new byte[4096];
            // finish() was called, so looping until finished() drains all compressed output
            // through the 4 KB buffer.
            while (!deflater.finished()) {
                out.write(buffer, 0, deflater.deflate(buffer));
            }
            // end() frees the native zlib memory at once instead of waiting for finalization.
            deflater.end();
            return out.toByteArray();
        }

        @Override
        public byte[] decrypt(byte[] data, int plainLength) {
            if (data == null) {
                return null;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            // A negative plainLength makes this allocation throw NegativeArraySizeException.
            byte[] plain = new byte[plainLength];
            try {
                // One inflate call into exactly plainLength bytes: data that inflates to 80 bytes
                // with plainLength 100 gives n = 80 and so null.
                int n = inflater.inflate(plain);
                return n == plainLength ? plain : null;
            } catch (DataFormatException e) {
                Logger.warn("CipherFactory", "inflate failed " + e);
                return null;
            } finally {
                // Runs on every path, including the null returns.
                inflater.end();
            }
        }
    };

    private CipherFactory() {
    }

    /**
     * Unknown flags are treated as 0.
     */
    public static Cipher getCipher(int encryptFlag) {
        return encryptFlag == 1 ? DEFLATE : PLAIN;
    }

    public interface Cipher {
        byte[] encrypt(byte[] data);

        /**
         * plainLength is the length before encrypt; null when the data does not decode to it.
         */
        byte[] decrypt(byte[] data, int plainLength);
    }
}
