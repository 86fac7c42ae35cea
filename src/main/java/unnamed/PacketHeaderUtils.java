/*
 * Checks whether a byte array starts with PacketCodec's two MAGIC bytes; null or shorter input is
 * rejected.
 */
package unnamed;

public class PacketHeaderUtils {
    private static String TAG = "BufferUtils";

    public static boolean isValidHeader(byte[] data) {
        if (data == null || data.length < PacketCodec.MAGIC.length) {
            return false;
        }
        return data[0] == PacketCodec.MAGIC[0] && data[1] == PacketCodec.MAGIC[1];
    }
}
