/*
 * Encrypts and decrypts byte arrays with a DES cipher in ECB mode with PKCS7 padding, using the
 * key bytes exactly as given. Each call gets a fresh Cipher instance, so calls share no cipher
 * state. On any failure inside a try block the stack trace is printed and null is returned, so
 * callers must check for null. The String-key overloads encode the key as UTF-8 and delegate to
 * the byte-array versions.
 */
package com.bravaza.music.atls.utils.base;

import android.annotation.SuppressLint;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DESUtil {

    static final String ALGORITHM = "DES/ECB/PKCS7Padding";

    static Cipher cipher = null;

    @SuppressLint("TrulyRandom")
    public static byte[] encrypt(byte[] src, byte[] key) {

        // This key spec is built outside the try, so an exception from it, such as a null key,
        // propagates instead of returning null; the String overload still catches it.
        SecretKey deskey = new SecretKeySpec(key, ALGORITHM);

        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, deskey);
            result = cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] decrypt(byte[] src, byte[] key) {
        byte[] result = null;
        try {
            SecretKey deskey = new SecretKeySpec(key, ALGORITHM);
            // 1.Create a cipher using that key to initialize it
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            // 2.Decrypt the cipher text using the cipher.
            result = cipher.doFinal(src);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static byte[] encrypt(byte[] src, String key) {
        byte[] result = null;
        try {

            result = encrypt(src, key.getBytes("utf-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static byte[] decrypt(byte[] src, String key) {
        byte[] result = null;
        try {
            result = decrypt(src, key.getBytes("utf-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
