package com.brivivan.qzf.hmpaytypesdk.spinkit.animation;

import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request encryption for the gateway: the parameters are encrypted with a random AES data key,
 * and the data key with the gateway's RSA public key.
 */
public class CryptoUtils {
    /**
     * The gateway's RSA public key (X.509, Base64). The real gateway's key can't be had here: this
     * is the public half of a pair whose private half the stand-in gateway in stubs/ holds.
     */
    public static final String GATEWAY_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwQ402eTb25J/Z5EBvKBEDuBj3F3oI9eE99Ccd41K7MPmpl30/+d6PNWOSYcC9taTjpngytHDx4TBXiuvNGfaLpTM0ntXREw5CDdCy3t5aY+P2zUuNZtgZiD7dvdndMw7EQPRrYxPWnqkThy9RwAEwkGWfmcMqc7w9+oPXQqkV8huIZQn5L0QX3VG4ydyrpxSaAFDq9AYFo6GSZ36HxSEwY2Ww2XjcisY9avB4/NC+V92v01VkZj+btJ4CYP46kgxnPGdfmpQQ5LTPLxaSnTJO+NtO5OVSBwTlZQzDis+ggvlMnBspnvE3uOeJn3tkO6SBCTe8UiaB4FkU3UTuD1giwIDAQAB";

    /**
     * 62 single-byte characters, so a 16-character key is always 16 UTF-8 bytes, which is an
     * AES-128 key.
     */
    public static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * A random 16-character data key, or null when it can't be made.
     */
    public static String generateKey() {
        // Returns null only if SecureRandom fails. Callers must handle null before passing the key
        // to encrypt or encryptKey.
        try {
            SecureRandom random = new SecureRandom();
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
            }
            return key.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The map as JSON, AES-encrypted with the data key, in Base64; null when it fails.
     */
    public static String encrypt(String key, Map<String, Object> map) {
        // The key must be 16, 24 or 32 bytes in UTF-8, or init throws and the result is null.
        // generateKey's 16 characters give 16 bytes.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // The map is serialised with org.json, so values must be types JSONObject can hold.
            byte[] data = cipher.doFinal(new JSONObject(map).toString().getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, so it can sit inside a JSON field without line
            // breaks.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The data key RSA-encrypted with the gateway's public key, in Base64; null when it fails.
     */
    public static String encryptKey(String key) {
        // The gateway key is parsed again on every call. A malformed key makes every call return
        // null.
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(GATEWAY_PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The gateway decrypts this to recover the data key, and then uses that key to decrypt
            // the parameters from encrypt.
            return Base64.encodeToString(cipher.doFinal(key.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
