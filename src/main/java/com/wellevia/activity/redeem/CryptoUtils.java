/*
 * Provides string-level hashing and encryption helpers on the platform's java.security and
 * javax.crypto APIs, with EncodeUtils turning binary cipher output into Base64 text and back. The
 * device-key pair builds its AES key from DeviceUtils.getDeviceUUID, so a value encrypted by
 * encryptWithDeviceKey only decrypts with the same device UUID. All AES calls go through
 * symmetricAes, and the Safe and Throwing wrappers differ only in whether InvalidKeyException
 * reaches the caller. RSA encryption splits input into chunks via doFinalInBlocks, while RSA
 * decryption runs one doFinal over the whole input. Failures are logged and become empty strings
 * or null, except in the Throwing methods and decryptByRsa.
 */
package com.wellevia.activity.redeem;

import android.text.TextUtils;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.Logger;
import com.wellevia.framework.base.device.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密工具类
 * <p>
 */
public class CryptoUtils {

    /**
     * 加密数据（AES ECB加密，Key为设备ID）
     */
    public static String encryptWithDeviceKey(String string) {
        // The device UUID's bytes are used directly as the AES key, so their length must be one
        // AES accepts (16, 24 or 32 bytes); otherwise cipher init fails and the safe path returns
        // an empty string.
        return encryptAes(string, DeviceUtils.getDeviceUUID(SdkConfig.getInstance().getAppContext()));
    }

    /**
     * 解密数据（AES ECB解密，Key为设备ID，该方法与{@link #encryptWithDeviceKey(String)}共同起效）
     */
    public static String decryptWithDeviceKey(String string) {
        // The UUID is read again on each call, so decryption succeeds only if it returns the same
        // value that was used when encrypting.
        return decryptAes(string, DeviceUtils.getDeviceUUID(SdkConfig.getInstance().getAppContext()));
    }

    /**
     * md5加密
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        byte[] md5s;
        try {
            md5s = MessageDigest.getInstance("MD5").digest(string.getBytes(Charset.defaultCharset()));
        } catch (NoSuchAlgorithmException e) {
            Logger.e("encryptMD5 NoSuchAlgorithmException e = " + e.getMessage());
            return "";
        }
        if (md5s == null || md5s.length <= 0) {
            return "";
        }
        StringBuilder ret = new StringBuilder(md5s.length << 1);
        int v;
        for (int i = 0; i < md5s.length; ++i) {
            // Masking with 0xFF turns the signed byte into 0..255, and values under 16 get a
            // leading zero so every byte yields exactly two hex digits. For example, a byte of
            // 0x0A becomes "0a", and the 16-byte digest becomes 32 characters, matching the
            // capacity set above.
            v = md5s[i] & 0xFF;
            if (v < 0x10) {
                ret.append("0");
            }
            ret.append(Integer.toHexString(v));
        }
        return ret.toString();
    }

    /**
     * AES ECB加密
     */
    public static String encryptAes(String source, String key) {
        // Empty source or key returns an empty string before any cipher work, so an empty result
        // can mean either empty input or a failure.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(key)) {
            return "";
        }
        return symmetricAesSafe(source, key, true);
    }

    /**
     * AES ECB加密
     */
    public static String encryptAesThrowing(String source, String key) throws InvalidKeyException {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(key)) {
            return "";
        }
        // Only InvalidKeyException, raised when the key bytes are not a valid AES key length,
        // reaches the caller; other cipher failures still come back as an empty string.
        return symmetricAes(source, key, true);
    }

    /**
     * AES ECB解密
     */
    public static String decryptAes(String source, String key) {
        // Unlike encryptAes there is no empty-input check here, so empty source and key values go
        // straight to symmetricAes.
        return symmetricAesSafe(source, key, false);
    }

    /**
     * AES ECB解密
     */
    public static String decryptAesThrowing(String source, String key) throws InvalidKeyException {
        return symmetricAes(source, key, false);
    }

    /**
     * RSA加密
     */
    public static String encryptByRsa(String source, String key) {
        try {
            // The key is expected as Base64 of an X.509 public key encoding; an empty or malformed
            // key makes generatePublic throw InvalidKeySpecException, and the method returns null.
            byte[] keyBytes = EncodeUtils.base64DecodeToBytes(key);
            final X509EncodedKeySpec x509 = new X509EncodedKeySpec(keyBytes);
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            final RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(x509);
            final Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // Plaintext is taken as UTF-8 and encrypted in chunks of at most 117 bytes, each
            // producing one RSA block; the concatenated blocks are Base64-encoded and replace
            // source as the result.
            source = EncodeUtils.base64EncodeBytes(doFinalInBlocks(cipher, source.getBytes("UTF-8"), 117));
        } catch (InvalidKeySpecException e) {
            Logger.e("encryptByRSA InvalidKeySpecException e = " + e.getMessage());
            // Every failure branch returns null, whereas the AES helpers return an empty string on
            // failure.
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger.e("encryptByRSA NoSuchAlgorithmException e = " + e.getMessage());
            return null;
        } catch (NoSuchPaddingException e) {
            Logger.e("encryptByRSA NoSuchPaddingException e = " + e.getMessage());
            return null;
        } catch (InvalidKeyException e) {
            Logger.e("encryptByRSA InvalidKeyException e = " + e.getMessage());
            return null;
        } catch (BadPaddingException e) {
            Logger.e("encryptByRSA BadPaddingException e = " + e.getMessage());
            return null;
        } catch (IllegalBlockSizeException e) {
            Logger.e("encryptByRSA IllegalBlockSizeException e = " + e.getMessage());
            return null;
        } catch (UnsupportedEncodingException e) {
            Logger.e("encryptByRSA UnsupportedEncodingException e = " + e.getMessage());
            return null;
        } catch (IOException e) {
            Logger.e("encryptByRSA IOException e = " + e.getMessage());
            return null;
        }
        return source;
    }

    /**
     * AES ECB加解密(不抛出异常)
     */
    private static String symmetricAesSafe(String source, String key, boolean isEncrypt) {
        try {
            return symmetricAes(source, key, isEncrypt);
        } catch (InvalidKeyException e) {
            Logger.e("symmetricAES InvalidKeyException e = " + e.getMessage());
            return "";
        }
    }

    /**
     * AES ECB加解密
     */
    private static String symmetricAes(String source, String key, boolean isEncrypt) throws InvalidKeyException {
        final SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
        final Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES");
            // Init is where an invalid key length raises InvalidKeyException; it is not caught
            // below, so it propagates to symmetricAesSafe or to the Throwing callers.
            cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKey);
            // 加密时处理原文字节，解密时处理base64解码后的密文
            byte[] byteBuffer = cipher.doFinal(isEncrypt ? source.getBytes() : EncodeUtils.base64DecodeToBytes(source));
            if (isEncrypt) {
                // Encrypted bytes are returned as NO_WRAP Base64. Decryption decodes the plaintext
                // with the platform default charset, matching the default-charset
                // source.getBytes() used when encrypting.
                return EncodeUtils.base64EncodeBytes(byteBuffer);
            }else{
                return new String(byteBuffer, Charset.defaultCharset());
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.e("symmetricAESWithThrow NoSuchAlgorithmException e = " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Logger.e("symmetricAESWithThrow NoSuchPaddingException e = " + e.getMessage());
        } catch (BadPaddingException e) {
            Logger.e("symmetricAESWithThrow BadPaddingException e = " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Logger.e("symmetricAESWithThrow IllegalBlockSizeException e = " + e.getMessage());
        }
        // Reached only after a caught cipher exception, so corrupt or wrong-key ciphertext
        // (BadPaddingException) yields an empty string rather than an error.
        return "";
    }

    /**
     * 分段加密
     */
    private static byte[] doFinalInBlocks(Cipher cipher,
                                          byte[] original,
                                          int subBlockSize) throws BadPaddingException, IllegalBlockSizeException, IOException {
        // Input that fits in one chunk is encrypted in a single call; for example, 50 bytes with a
        // limit of 117 gives one block.
        if (original.length <= subBlockSize) {
            return cipher.doFinal(original);
        }

        int i = 0;
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        while (i < original.length) {
            // Each chunk gets its own doFinal on the same initialised cipher; for 300 bytes and a
            // limit of 117 the chunk lengths are 117, 117 and 66, giving three RSA blocks. The
            // limit must not exceed the key's modulus length minus the 11 bytes PKCS#1 padding
            // needs, or doFinal throws IllegalBlockSizeException.
            stream.write(cipher.doFinal(original, i, (i + subBlockSize < original.length) ?
                    subBlockSize : original.length - i));
            i += subBlockSize;
        }
        return stream.toByteArray();
    }

    /**
     * Decrypts with a Base64 PKCS#8 private key and lets every exception propagate to the caller.
     * Because the whole decoded input goes through one doFinal, it must be exactly one RSA block,
     * and the plaintext is decoded with the platform default charset.
     */
    public static String decryptByRsa(String source, String key) throws Exception {
        byte[] sourceDecode = EncodeUtils.base64DecodeBytes(source.getBytes("UTF-8"));
        byte[] keyBytes = EncodeUtils.base64DecodeToBytes(key);
        //KeyFactory是用来生成公钥和私钥的
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec pkcs8 = new PKCS8EncodedKeySpec(keyBytes);
        RSAPrivateKey priKey = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        return new String(cipher.doFinal(sourceDecode));
    }

}
