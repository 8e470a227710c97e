package com.baidu.sso.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {

    /** AES (ECB, PKCS5 padding) with the 16-byte key. */
    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        // PKCS5 padding always adds at least one byte, so output is the input rounded up to the
        // next 16: 16 bytes become 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
