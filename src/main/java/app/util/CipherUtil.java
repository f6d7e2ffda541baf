package app.util;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption shared with the catalogue server: AES/CBC under a key hashed from a fixed
 * secret, a random IV in front of the ciphertext, all as lowercase hex so it travels in URLs.
 */
public class CipherUtil {
    private static final String SECRET = "ringtone-catalogue";

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(SECRET.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String encrypt(String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : iv) hex.append(String.format("%02x", b));
        for (byte b : data) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public static String decrypt(String hex) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] iv = Arrays.copyOf(bytes, 16);
        byte[] text = cipher(Cipher.DECRYPT_MODE, iv).doFinal(bytes, 16, bytes.length - 16);
        return new String(text, "UTF-8");
    }
}
