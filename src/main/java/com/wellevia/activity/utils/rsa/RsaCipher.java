/*
 * Encrypts and decrypts strings with RSA and PKCS#1 v1.5 padding, taking keys as Base64 text
 * parsed by RsaKeys. Encryption converts the string to UTF-8 bytes, passes them through doChunked
 * in fixed-size pieces and Base64-encodes the joined output. Decryption reverses these steps, and
 * the piece sizes fit a 1024-bit key. Each call builds a fresh Cipher, so calls share no state.
 */
package com.wellevia.activity.utils.rsa;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * 用于实现RSA加密/解密
 */
public class RsaCipher {
    public static final int STATUS_SUCCESS = 1;

    public static final int STATUS_FAILED = -1;

    public static final int STATUS_IDLE = 0;

    /**
     * RSA最大加密明文大小
     */
    private static final int ENCRYPT_BLOCK_SIZE = 117;

    /**
     * RSA最大解密密文大小
     */
    private static final int DECRYPT_BLOCK_SIZE = 128;

    /**
     * 使用公钥对明文数据进行加密
     * @param data    待加密明文字符串
     * @param publicKey 公钥
     * @return 加密后的密文字符串
     * @throws Exception 加密过程中的异常信息
     */
    public static String encryptByPublicKey(String data, String publicKey)
            throws Exception {

        RSAPublicKey pubKey = RsaKeys.parsePublicKey(publicKey);

        // 加密数据
        /** ECB：电子密码本，分块加密 */
        /** PKCS1Padding，算法名/加密模式/填充方式。填充方式还有：NoPadding OAEPPadding */
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cp.init(Cipher.ENCRYPT_MODE, pubKey);
        byte[] encodedData = doChunked(cp, data.getBytes("UTF-8"),
                ENCRYPT_BLOCK_SIZE);

        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline; Base64.decode in
        // the decrypt methods accepts that form.
        return Base64.encodeToString(encodedData, Base64.DEFAULT);

    }


    /**
     * 使用私钥对明文数据进行加密
     *
     * @param data       待加密明文字符串
     * @param privateKey 私钥
     * @return 加密后的密文字符串
     * @throws Exception 加密过程中的异常信息
     */
    public static String encryptByPrivateKey(String data, String privateKey)
            throws Exception {

        RSAPrivateKey priKey = RsaKeys.parsePrivateKey(privateKey);

        /** ECB：电子密码本，分块加密 */
        /** PKCS1Padding，算法名/加密模式/填充方式。填充方式还有：NoPadding OAEPPadding */
        // 加密数据
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Output encrypted with the private key is what decryptByPublicKey reverses with the
        // matching public key.
        cp.init(Cipher.ENCRYPT_MODE, priKey);
        byte[] bytes = doChunked(cp, data.getBytes("UTF-8"), ENCRYPT_BLOCK_SIZE);
        return Base64.encodeToString(bytes, Base64.DEFAULT);

    }

    /**
     * 使用私钥对密文数据进行解密
     *
     * @param encrypted  需要解密的密文字符串
     * @param privateKey 私钥
     * @return 明文字符串
     * @throws Exception 解密过程中的异常信息
     */
    public static String decryptByPrivateKey(String encrypted, String privateKey)
            throws Exception {

        // Decoding happens before key parsing, so malformed Base64 throws IllegalArgumentException
        // before any key work is done.
        byte[] encryptedData = Base64.decode(encrypted, Base64.DEFAULT);
        RSAPrivateKey priKey = RsaKeys.parsePrivateKey(privateKey);
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cp.init(Cipher.DECRYPT_MODE, priKey);
        byte[] plainData = doChunked(cp, encryptedData, DECRYPT_BLOCK_SIZE);

        return new String(plainData, "UTF-8");

    }

    /**
     * 使用私钥对密文数据进行解密
     *
     * @param encrypted  需要解密的密文字符串
     * @param privateKey 私钥
     * @return 字节数组结果
     * @throws Exception 解密过程中的异常信息
     */
    public static byte[] decryptBytesByPrivateKey(String encrypted, String privateKey)
            throws Exception {

        byte[] encryptedData = Base64.decode(encrypted, Base64.DEFAULT);
        RSAPrivateKey priKey = RsaKeys.parsePrivateKey(privateKey);
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cp.init(Cipher.DECRYPT_MODE, priKey);
        return doChunked(cp, encryptedData, DECRYPT_BLOCK_SIZE);

    }

    /**
     * 使用公钥对密文数据进行解密
     *
     * @param encrypted 待解密的密文字符串
     * @param publicKey 公钥
     * @return 解密后的明文字符串
     * @throws Exception 解密过程中的异常信息
     */
    public static String decryptByPublicKey(String encrypted, String publicKey)
            throws Exception {

        // Delegates to the byte variant, then reads the result as UTF-8.
        byte[] plainData = decryptBytesByPublicKey(encrypted, publicKey);
        return new String(plainData, "UTF-8");
     }

    /**
     * 使用公钥对密文数据进行解密
     *
     * @param encrypted 待解密的密文字符串
     * @param publicKey 公钥
     * @return 字节数组结果
     * @throws Exception 解密过程中的异常信息
     */
    public static byte[] decryptBytesByPublicKey(String encrypted, String publicKey)
            throws Exception {

        byte[] encryptedData = Base64.decode(encrypted, Base64.DEFAULT);
        RSAPublicKey pubKey = RsaKeys.parsePublicKey(publicKey);
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cp.init(Cipher.DECRYPT_MODE, pubKey);
        return doChunked(cp, encryptedData, DECRYPT_BLOCK_SIZE);
    }

    /**
     * Feeds data to the cipher in slices of chunkSize bytes, calling doFinal on each so every
     * slice is a complete RSA block, and concatenates the outputs. Example: 300 bytes with a chunk
     * size of 117 give slices of 117, 117 and 66 bytes, producing three 128-byte blocks, 384 bytes
     * in all. Input no longer than one chunk, including empty input, goes through a single
     * doFinal.
     */
    private static byte[] doChunked(Cipher cp, byte[] data, int chunkSize)
            throws Exception {
        // 长数据校验
        if (data.length > chunkSize) {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int pos = 0;
            while (pos < data.length) {
                // The last slice takes only the remaining bytes, so doFinal never reads past the
                // array.
                int len = pos + chunkSize < data.length ? chunkSize : data.length - pos;
                bos.write(cp.doFinal(data, pos, len));
                pos += chunkSize;
            }
            return bos.toByteArray();
        } else {
            return cp.doFinal(data);
        }
    }

}
