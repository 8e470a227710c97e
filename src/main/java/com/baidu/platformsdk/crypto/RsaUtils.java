/*
 * Wraps the JCA RSA calls to make 2048-bit key pairs, rebuild public and private keys from a
 * modulus and exponent given as raw bytes or hex text, and encrypt or decrypt data of any length
 * by cutting it into chunks for an RSA/ECB/PKCS1 cipher. The hex overloads parse their text and
 * hand the bytes to the byte overloads, and encrypt and decrypt build a new Cipher on every call.
 * Failures inside the JCA calls are printed and turned into a null return instead of being thrown.
 * The static charset is shared by all callers and decides how strings become bytes before
 * encryption and text again after decryption.
 */
package com.baidu.platformsdk.crypto;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    // 加密模式
    private static String transformation = "RSA/ECB/PKCS1Padding";

    /**
     * Algorithm name for KeyPairGenerator and KeyFactory, while transformation above also sets the
     * ECB mode and PKCS#1 padding used by Cipher.
     */
    private static String algorithm = "RSA";

    // 字符编码
    private static String charset = "utf-8";

    /**
     * 生成密钥对，位数为2048
     * 
     * @return 生成的密钥对
     */
    public static KeyPair generateKeyPair() {
        // Stays null if no RSA provider is available, so callers must check the result.
        KeyPair keyPair = null;
        KeyPairGenerator kpGen;
        try {
            kpGen = KeyPairGenerator.getInstance(algorithm);
            // Keys are always 2048 bits, seeded from a new SecureRandom on every call.
            kpGen.initialize(2048, new SecureRandom());
            keyPair = kpGen.genKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return keyPair;
    }

    /**
     * 构造RSA公钥
     * 
     * @param modulus 公钥参数
     * @param exponent 公钥参数
     * @return RSA公钥
     */
    public static RSAPublicKey createPublicKey(byte[] modulus, byte[] exponent) {
        try {
            KeyFactory keyFac = KeyFactory.getInstance(algorithm);
            // Both arrays are read as big-endian two's complement, so a first byte with its high
            // bit set gives a negative value unless a zero sign byte comes before it.
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(exponent));
            return (RSAPublicKey) keyFac.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        } catch (InvalidKeySpecException ikse) {
            ikse.printStackTrace();
        }
        return null;
    }

    /**
     * 构造RSA公钥
     * 
     * @param modulus 公钥参数
     * @param exponent 公钥参数
     * @return RSA公钥
     */
    public static RSAPublicKey createPublicKey(String modulus, String exponent) {
        // Hex text is parsed as a non-negative number, and toByteArray adds a leading zero byte
        // when one is needed, so the byte overload rebuilds the same value: "10001" becomes {0x01,
        // 0x00, 0x01}, which reads back as 65537. Text that is not hex throws
        // NumberFormatException here, outside any catch.
        byte[] modulusBytes = new BigInteger(modulus, 16).toByteArray();
        byte[] exponentBytes = new BigInteger(exponent, 16).toByteArray();
        return createPublicKey(modulusBytes, exponentBytes);
    }

    /**
     * 构造RSA私钥
     * 
     * @param modulus 私钥参数
     * @param exponent 私钥参数
     * @return RSA私钥
     */
    public static RSAPrivateKey createPrivateKey(byte[] modulus, byte[] exponent) {
        try {
            KeyFactory keyFac = KeyFactory.getInstance(algorithm);
            // Only the modulus and the private exponent go into the spec, so the key has no CRT
            // parameters.
            RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(new BigInteger(modulus), new BigInteger(exponent));
            return (RSAPrivateKey) keyFac.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        } catch (InvalidKeySpecException ikse) {
            ikse.printStackTrace();
        }
        return null;
    }

    /**
     * 构造RSA私钥
     * 
     * @param modulus 私钥参数
     * @param exponent 私钥参数
     * @return RSA私钥
     */
    public static RSAPrivateKey createPrivateKey(String modulus, String exponent) {
        // Same hex-to-bytes round trip as createPublicKey(String), here for the private exponent.
        byte[] modulusBytes = new BigInteger(modulus, 16).toByteArray();
        byte[] exponentBytes = new BigInteger(exponent, 16).toByteArray();
        return createPrivateKey(modulusBytes, exponentBytes);
    }

    /**
     * 公钥加密
     * 
     * @param publicKey 加密公钥
     * @param data 要加密的数据
     * @return 加密后的内容，异常时返回null
     */
    public static byte[] encrypt(Key publicKey, byte[] data) {
        byte[] encryptedData = null;
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int blockSize = cipher.getBlockSize();// 获得加密块大小
            int outputSize = cipher.getOutputSize(data.length);// 获得加密块加密后块大小
            // The block count rounds up: if blockSize were 245 and data were 300 bytes, leavedSize
            // is 55 and blockCount is 2.
            int leavedSize = data.length % blockSize;
            int blockCount = leavedSize != 0 ? data.length / blockSize + 1 : data.length / blockSize;
            // Each chunk gets a slot of outputSize bytes at offset i * outputSize, so the result
            // is outputSize times blockCount bytes long.
            encryptedData = new byte[outputSize * blockCount];
            // Each pass encrypts one chunk with its own doFinal: in the 300-byte example, pass 0
            // takes bytes 0 to 244 and pass 1 takes the last 55, through the else branch.
            for (int i = 0; data.length - i * blockSize > 0; i++) {
                if (data.length - i * blockSize > blockSize)
                    cipher.doFinal(data, i * blockSize, blockSize, encryptedData, i * outputSize);
                else
                    cipher.doFinal(data, i * blockSize, data.length - i * blockSize, encryptedData, i * outputSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including null data, throws away the partly written output and returns
            // null.
            encryptedData = null;
        }
        return encryptedData;
    }

    /**
     * 公钥加密
     * 
     * @param publicKey 加密公钥
     * @param s 要加密的字符串
     * @return 加密后的内容，异常时返回null
     */
    public static byte[] encrypt(Key publicKey, String s) {
        byte[] encryptedData = null;
        try {
            // Encodes with the shared charset, so decryptToString needs the same charset to give
            // the text back.
            encryptedData = encrypt(publicKey, s.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    /**
     * 私匙解密
     * 
     * @param privateKey 解密私钥
     * @param rawData 已加密数据
     * @return 解密后的内容，异常时返回null
     */
    public static byte[] decrypt(Key privateKey, byte[] rawData) {
        byte[] decryptedData = null;
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            int blockSize = cipher.getBlockSize();
            // Decrypted chunks are appended in order, and the stream grows past its starting 64
            // bytes as needed.
            ByteArrayOutputStream bout = new ByteArrayOutputStream(64);
            // The input is walked in steps of blockSize bytes, and each step is decrypted by its
            // own doFinal while bytes remain.
            for (int i = 0; rawData.length - i * blockSize > 0; i++) {
                bout.write(cipher.doFinal(rawData, i * blockSize, blockSize));
            }
            decryptedData = bout.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedData;
    }

    /**
     * 私匙解密
     * 
     * @param privateKey 解密私钥
     * @param rawData 已加密数据
     * @return 解密后的内容，异常时返回null
     */
    public static String decryptToString(Key privateKey, byte[] rawData) {
        String s = null;
        try {
            byte[] array = decrypt(privateKey, rawData);
            if (array != null) {
                // Only a non-null result from decrypt is decoded; otherwise null is returned.
                s = new String(array, charset);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String getCharset() {
        return charset;
    }

    /**
     * Because the field is static, this changes the encoding for every later string encrypt and
     * decryptToString call in the process.
     */
    public static void setCharset(String charset) {
        RsaUtils.charset = charset;
    }
}
