package synofen;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text cipher for the messages to and from the operation service: AES with a key made from the
 * MD5 of the key text, a random IV before the cipher text, all in Base64. Returns null when the
 * text cannot be encrypted or decrypted.
 */
public class Crypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String data, String key) {
        try {
            // A new 16-byte IV is used on each call, so the same text encrypts differently every
            // time. decrypt reads the IV back from the first 16 bytes.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            // The layout is IV then cipher text. For example, a 5-byte text pads to 16 bytes,
            // making 32 bytes in total and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String data, String key) {
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            // The part after the IV must be a whole, non-zero number of 16-byte blocks with valid
            // padding. Otherwise the result is null.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // MD5 always gives 16 bytes, so the key is AES-128 whatever the length of the key text.
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
