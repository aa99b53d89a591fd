/*
 * Creates and parses RSA keys in Base64 text form. generateKeyPairStrings makes a new 1024-bit
 * pair and returns its X.509 public and PKCS#8 private encodings under KEY_PUBLIC and KEY_PRIVATE.
 * parsePublicKey and parsePrivateKey turn those same encodings back into key objects for
 * RsaCipher. The default public key constant is the one RsaFieldEncryptor encrypts with.
 */
package com.wellevia.activity.utils.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

public class RsaKeys {
    public static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCczvytzE57wosoVAj/QaIqnjz9T73FgOpdq6Vst24ZTgV3nEx9+JiEa7mYufHx6XrSqMOcDrFt3IiQMpzddxEuaPA1HO0M4nsTVhFnu+Q+57gKhysW1eIL4oHMFiW+8QzYAm8m5GqZ3ukX54KkGunYBQEoXZAoF96ljO1dzCTAWwIDAQAB";
    /**
     * 公钥标识类型
     */
    public final static int TYPE_PUBLIC = 0;
    /**
     * 私钥标识类型
     */
    public final static int TYPE_PRIVATE = 1;

    public static final String KEY_PUBLIC = "RSAPublicKey";

    public static final String KEY_PRIVATE = "RSAPrivateKey";

    /**
     * 创建公钥和私钥,并以Base64格式输出为string
     *
     * @return 密钥对
     */

    public static Map<String, String> generateKeyPairStrings()
            throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator
                .getInstance("RSA");
        // RsaCipher's fixed block sizes assume this 1024-bit size; pairs of any other size would
        // not decrypt correctly in chunks.
        keyPairGen.initialize(1024, new SecureRandom());
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        Map<String, String> keyPairs = new HashMap<>();
        // getEncoded gives PKCS#8 for the private key and X.509 SubjectPublicKeyInfo for the
        // public key, matching the specs the parse methods use.
        String privateString = Base64.encodeToString(privateKey.getEncoded(),
                Base64.DEFAULT);
        String publicString = Base64.encodeToString(publicKey.getEncoded(),
                Base64.DEFAULT);
        keyPairs.put(KEY_PUBLIC, publicString);
        keyPairs.put(KEY_PRIVATE, privateString);
        return keyPairs;
    }

    /**
     * 从字符串获取公钥
     *
     * @param key 需要转换的公钥字符串
     * @return 公钥对象
     * @throws Exception
     */
    public static RSAPublicKey parsePublicKey(String key) throws Exception {
        try {
            // Base64.decode throws IllegalArgumentException on bad input. That exception is not
            // one of the caught types, so it propagates unwrapped.
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) keyFactory
                    .generatePublic(x509KeySpec);
        } catch (NoSuchAlgorithmException e) {
            // Only the two key-factory failures are rewrapped as a plain Exception with a message,
            // keeping the original as the cause.
            throw new Exception("无此算法", e);
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法", e);
        }
    }

    /**
     * 从字符串获取私钥
     *
     * @param key 需要转换的私钥字符串
     * @return 私钥对象
     * @throws Exception
     */
    public static RSAPrivateKey parsePrivateKey(String key) throws Exception {
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            // Expects the unencrypted PKCS#8 DER form. A bare PKCS#1 RSA private key encoding is
            // rejected with InvalidKeySpecException.
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPrivateKey) keyFactory
                    .generatePrivate(pkcs8KeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法", e);
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法", e);
        }
    }
}
