// Stand-in for the in-house crypto kit (com.pwsdk.primekit): encrypts a web token under a key.
// AES-GCM with a key derived from the given key by SHA-256 and the nonce derived from key and
// token, so one token always gives one cipher text; the result is base64(nonce || cipher text).
package com.pwsdk.primekit;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PrimeKit {
  public String primekitWebtokenEncrypt(String token, String key) throws Exception {
    if (token == null || token.isEmpty() || key == null || key.isEmpty()) {
      throw new IllegalArgumentException("token and key are required");
    }
    byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
    byte[] nonce = Arrays.copyOf(mac.doFinal(token.getBytes(StandardCharsets.UTF_8)), 12);
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, nonce));
    byte[] sealed = cipher.doFinal(token.getBytes(StandardCharsets.UTF_8));
    byte[] out = new byte[nonce.length + sealed.length];
    System.arraycopy(nonce, 0, out, 0, nonce.length);
    System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
    return Base64.encodeToString(out, Base64.NO_WRAP);
  }
}
