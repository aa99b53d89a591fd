/*
 * Rebuilds an RSA public key from Base64 X.509 bytes. It then splits the Base64-decoded data into
 * blocks of the key's size, opens each in order, and joins the output into one UTF-8 string.
 */
package com.evdavan.sdk.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Reads what the server signed with its private RSA key: the Base64 text is a run of RSA blocks
 * (PKCS#1 padding), each opened with the server's public key.
 */
public class CryptoUtil {
    /** The UTF-8 text; throws when the data was not made with the key's private half. */
    public static String decrypt(String data, String publicKey) throws Exception {
        RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // The block size is the modulus length in whole bytes: a 2048-bit key gives (2048 + 7) / 8
        // = 256, so 512 bytes of data are opened as two blocks.
        int block = (key.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < bytes.length; offset += block) {
            // doFinal resets the cipher after each block, so one initialized cipher serves the
            // whole loop; the last block takes whatever bytes are left.
            out.write(cipher.doFinal(bytes, offset, Math.min(block, bytes.length - offset)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
