/*
 * Every method uses one layout: a 16-byte random IV followed by AES/CBC/PKCS5 ciphertext, with the
 * 32-byte SHA-256 of the UTF-8 key as the AES-256 key. The byte methods work in memory, and the
 * file methods stream through cipher streams in 8 KB steps. Every exception is caught and turned
 * into null.
 */
package com.wellevia.cos.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of uploaded objects: AES/CBC with a key made from the encrypt key's SHA-256; the
 * random IV leads the encrypted content. Each method returns null when it fails.
 */
public class CryptoUtil {
    private static final int IV_LENGTH = 16;

    public static byte[] encryptBytes(byte[] bytes, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on each call means that encrypting the same bytes twice gives different
            // output.
            new SecureRandom().nextBytes(iv);
            byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(bytes);
            // The output is 16 bytes plus the padded length: 20 input bytes pad to 32, giving 48.
            byte[] out = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decryptBytes(byte[] bytes, String key) {
        try {
            // Input shorter than the IV cannot hold one, so the result is null; a wrong key or
            // damaged padding also ends in null through the catch.
            if (bytes.length < IV_LENGTH) {
                return null;
            }
            byte[] iv = new byte[IV_LENGTH];
            System.arraycopy(bytes, 0, iv, 0, IV_LENGTH);
            return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypts source into dir/name.
     */
    public static File encryptFile(File source, String dir, String name, String key) {
        File target = new File(dir, name);
        try {
            File parent = target.getParentFile();
            // A missing target folder is created first; if that fails, null is returned before any
            // file is opened.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            try (InputStream in = new FileInputStream(source);
                 OutputStream file = new FileOutputStream(target)) {
                // The IV is written in the clear before the cipher stream wraps the file, so
                // decryptFile can read it back first.
                file.write(iv);
                // Closing the cipher stream writes the final padded block, and this inner try
                // closes it before the outer one closes the file stream.
                try (OutputStream out = new CipherOutputStream(file, cipher(Cipher.ENCRYPT_MODE, key, iv))) {
                    copy(in, out);
                }
            }
            return target;
        } catch (Exception e) {
            // A half-written target is removed, so a failed run leaves no partial file.
            target.delete();
            return null;
        }
    }

    /**
     * Decrypts source into the file at targetPath.
     */
    public static File decryptFile(File source, String targetPath, String key) {
        File target = new File(targetPath);
        try (InputStream file = new FileInputStream(source)) {
            byte[] iv = new byte[IV_LENGTH];
            // A source too short to hold the IV gives null.
            if (file.read(iv) != IV_LENGTH) {
                return null;
            }
            try (InputStream in = new CipherInputStream(file, cipher(Cipher.DECRYPT_MODE, key, iv));
                 OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            return target;
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // A SHA-256 digest is always 32 bytes, so a key of any length yields a valid AES-256 key.
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        // Copies until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
