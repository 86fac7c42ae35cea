package unnamed;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Enciphers frame bodies with a link key (sign types 1 and 2): AES-128-CBC under the key's MD5,
 * a random IV in front.
 */
public final class CryptoUtils {
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    /**
     * Null when there is no key or encryption fails.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            Logger.warn("CryptoUtils", "encrypt failed " + e);
            return null;
        }
    }

    /**
     * Null when there is no key or the data was not made by encrypt with it.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0 || data.length <= IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            Logger.warn("CryptoUtils", "decrypt failed " + e);
            return null;
        }
    }

    private static SecretKeySpec secretKey(byte[] key) throws GeneralSecurityException {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES");
    }
}
