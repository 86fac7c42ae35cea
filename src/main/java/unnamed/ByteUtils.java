/*
 * Converts shorts and ints to and from big-endian byte arrays, most significant byte first, and
 * renders bytes as space-separated upper-case hex.
 */
package unnamed;

/**
 * Big-endian conversions used by the link's frame layout.
 */
public final class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    public static byte[] shortToBytes(short value) {
        // The shift puts the high byte first; the cast keeps the low 8 bits, so 0x1234 gives
        // {0x12, 0x34}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static short bytesToShort(byte[] bytes) {
        // Masking with 0xFF stops sign extension: {0xFF, 0x01} gives 0xFF01, which the short cast
        // turns into -255.
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    public static int bytesToInt(byte[] bytes) {
        return readInt(bytes, 0);
    }

    public static int readInt(byte[] bytes, int offset) {
        // bytes must hold offset + 3; {0, 0, 1, 0} at offset 0 gives 256.
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    /**
     * The first length bytes as hex, e.g. "AB CD 00 01".
     */
    public static String toHexString(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder(length * 3);
        // Stops at the shorter of length and the array, so an overlong length does not throw.
        for (int i = 0; i < length && i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // High nibble then low; masking after the shift drops the sign bits, so byte -1 gives
            // "FF".
            sb.append(HEX[(bytes[i] >> 4) & 0xF]).append(HEX[bytes[i] & 0xF]);
        }
        return sb.toString();
    }
}
