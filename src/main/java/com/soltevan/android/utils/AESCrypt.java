package com.soltevan.android.utils;

import android.util.Base64;

import com.soltevan.android.config.Constants;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC encryption of passwords before they are sent. The key is the SHA-256 of
 * Constants.PASSWORD and the IV is zero, so the same text always gives the same Base64 output.
 */
public class AESCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * A null message throws NullPointerException. Output grows in 16-byte blocks: a 5-byte text
     * gives 16 encrypted bytes, which is 24 Base64 characters.
     */
    public static String encrypt(String message) {
        try {
            // SHA-256 yields 32 bytes, so the key length selects AES-256.
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(Constants.PASSWORD.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            byte[] encrypted = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures come out unchecked, so callers need no try/catch.
            throw new IllegalStateException(e);
        }
    }
}
