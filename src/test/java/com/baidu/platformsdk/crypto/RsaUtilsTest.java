package com.baidu.platformsdk.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Round trips through RsaUtils with freshly generated key pairs.
 */
@RunWith(RobolectricTestRunner.class)
public class RsaUtilsTest {

    /**
     * Longer than one RSA block so encrypt must split it, and it holds multi-byte characters so
     * the string encoding is checked too.
     */
    private static final String TEXT = "百度游戏 RSA round trip, longer than one block: "
            + "0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789"
            + "0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789"
            + "0123456789012345678901234567890123456789";

    @Test
    public void generatedPairEncryptsAndDecryptsAcrossBlocks() {
        KeyPair pair = RsaUtils.generateKeyPair();
        byte[] secret = RsaUtils.encrypt(pair.getPublic(), TEXT);
        assertEquals(TEXT, RsaUtils.decryptToString(pair.getPrivate(), secret));
    }

    @Test
    public void keysRebuiltFromHexWorkTheSame() {
        KeyPair pair = RsaUtils.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        RSAPrivateKey pri = (RSAPrivateKey) pair.getPrivate();
        // Keys rebuilt from modulus and exponent in base 16 text, with no prefix, must work like
        // the originals.
        RSAPublicKey pub2 = RsaUtils.createPublicKey(pub.getModulus().toString(16), pub.getPublicExponent().toString(16));
        RSAPrivateKey pri2 = RsaUtils.createPrivateKey(pri.getModulus().toString(16), pri.getPrivateExponent().toString(16));
        assertEquals(TEXT, RsaUtils.decryptToString(pri2, RsaUtils.encrypt(pub2, TEXT)));
    }

    @Test
    public void wrongPrivateKeyDoesNotGiveTheText() {
        KeyPair pair = RsaUtils.generateKeyPair();
        KeyPair other = RsaUtils.generateKeyPair();
        byte[] secret = RsaUtils.encrypt(pair.getPublic(), TEXT);
        // A wrong private key gives null from both decrypt and decryptToString rather than
        // throwing.
        assertEquals(null, RsaUtils.decrypt(other.getPrivate(), secret));
        assertEquals(null, RsaUtils.decryptToString(other.getPrivate(), secret));
    }
}
