/*
 * Computes MD5 digests as lowercase hex strings for text, for files and for a sorted parameter
 * signature. md5 hashes the UTF-8 bytes of a string, and signParams uses it on text built from map
 * values. fileMd5 and fileToMd5 both stream a file into the digest; they differ in chunk size and
 * in what they return on failure (null versus an empty string). toHexString is the byte-to-hex
 * step that fileMd5 uses.
 */
package com.wellevia.activity.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

/**
 * md5计算工具
 */
public class Md5Utils {
    /**
     * md5
     *
     * @param plaintext 明文
     * @return 计算结果
     */
    public static String md5(String plaintext) {
        MessageDigest messageDigest;
        byte[] messageDigestBytes;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigestBytes =
                    messageDigest.digest(plaintext.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // A 16-byte MD5 digest becomes 32 hex characters.
        StringBuilder sb = new StringBuilder(messageDigestBytes.length * 2);
        for (byte b : messageDigestBytes) {
            int byteInt = b & 0xff;
            // Integer.toHexString gives one digit for values below 0x10, so 0x0a would come out as
            // "a". The leading "0" makes it "0a" and keeps every byte two characters wide.
            if (byteInt < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(byteInt));
        }
        return sb.toString();
    }

    /**
     * 计算文件的MD5
     *
     * @param file 输入文件
     * @return md5字符串，失败返回null
     */
    public static String fileMd5(File file) {
        // A path that does not exist, or names a directory, returns null without hashing anything.
        if (!file.isFile()) {// 如果不是个文件(不涉及隐藏文件)
            return null;
        }
        MessageDigest digest;
        byte[] dataBytes = new byte[1024];

        int nRead;
        try {
            digest = MessageDigest.getInstance("MD5");
            // 读取文件的缓冲流
            FileInputStream fileInputStream = new FileInputStream(file);
            while ((nRead = fileInputStream.read(dataBytes, 0, 1024)) != -1) {
                // A read may fill fewer than 1024 bytes, so only the first nRead bytes go into the
                // digest.
                digest.update(dataBytes, 0, nRead);
            }
            fileInputStream.close();
        } catch (Exception e) {
            // Any failure, including read errors, is logged and returns null.
            Logger.e("getFileMD5 Exception e = " + e.getMessage());
            return null;
        }
        byte[] md5Bytes = digest.digest();
        return toHexString(md5Bytes);
    }

    /**
     * 按key排序拼装参数值，追加givenMd后计算签名
     *
     * @param params  参数信息
     * @param givenMd 追加在参数值之后的签名密钥
     * @return 生成的签名
     */
    public static String signParams(Map<String, String> params, String givenMd) {
        int len = params.size();
        String[] keys = new String[len];
        params.keySet().toArray(keys);

        Logger.v("before sort: " + Arrays.toString(keys));
        // Keys are sorted by String natural order, which is case-sensitive, so the same map always
        // gives the same signature whatever its iteration order.
        Arrays.sort(keys);
        Logger.v("after sort: " + Arrays.toString(keys));

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Only the values are joined, with no keys or separators: {b="2", a="1"} with givenMd
            // "k" hashes "12k". A null value is appended as the text "null".
            sb.append(params.get(keys[i]));
        }

        sb.append(givenMd);
        String md5Str = sb.toString();
        String generatedSign = md5(md5Str);
        Logger.v("sign = " + generatedSign);

        return generatedSign;
    }

    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        // A null or empty array returns null rather than an empty string.
        if (b != null && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF maps negative bytes to 0..255, so (byte) -1 gives "ff" instead
                // of a sign-extended value.
                String hex = Integer.toHexString(b[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * 文件转MD5
     *
     * @param fileToMD5 ==
     * @return f_md5
     */
    public static String fileToMd5(File fileToMD5) {
        try { // 建立数字签名
            // Reads the file in 8 KB chunks; only the len bytes actually read are digested.
            int byteSize = 8 * 1024;
            byte[] buffer = new byte[byteSize];
            int len;
            MessageDigest digest = MessageDigest.getInstance("MD5");

            FileInputStream fis = new FileInputStream(fileToMD5);
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            fis.close();

            byte[] digestByte = digest.digest();

            StringBuilder sb = new StringBuilder(digestByte.length * 2);
            for (byte b : digestByte) {
                int hexByteInt = b & 0xff;
                if (hexByteInt < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(hexByteInt));
            }

            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            Logger.e("file2MD5 NoSuchAlgorithmException e = " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.e("file2MD5 UnsupportedEncodingException e = " + e.getMessage());
        } catch (IOException e) {
            Logger.e("file2MD5 IOException e = " + e.getMessage());
        }
        // Reached only after a caught exception has been logged, so callers get "" here, not null.
        return "";
    }
}
