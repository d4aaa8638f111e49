package com.quaralia.core.util.security;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of a text with a key, as Base64. The key is padded or cut to 16 bytes.
 */
public class EncryptUtil {

    public static String encrypt(String text, String key) {
        try {
            byte[] keyBytes = new byte[16];
            byte[] given = key.getBytes(Charset.forName("UTF-8"));
            System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] out = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
