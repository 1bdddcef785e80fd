package com.almevik.japancom.util;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server's AES-encrypted answers: the key's UTF-8 bytes are the AES key (32 bytes
 * give AES-256), the data is Base64 text.
 */
public class EncryptUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String decrypt(String key, String data) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot decrypt the server's answer", e);
        }
    }
}
