/*
 * Encrypts strings with AES in CBC mode with PKCS7 padding and returns the result as Base64 text;
 * decode reverses this. Both directions derive a 16-byte key from the seed with getKey and build
 * the same constant IV, so text encoded with one seed decodes only with that same seed. Checked
 * crypto errors are logged and turned into an empty string rather than thrown, so a caller cannot
 * tell a failure apart from empty input.
 */
package com.belravel.common.android.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypto {

    /**
     * Null or empty text returns an empty string without touching the cipher. DEFAULT Base64 flags
     * insert line breaks into longer outputs, and decode accepts them.
     */
    public static String encode(final String seed, final String text) {
        String result = "";
        // Don't waste time encoding nothing
        if(text == null || "".equals(text)){
            return result;
        }

        try {
            SecretKeySpec skeySpec = getKey(seed);
            // The plaintext is converted to bytes as UTF-8 before encryption.
            byte[] clearText = text.getBytes("UTF8");

            byte[] iv = new byte[16]; // create an IV full of zeros
            Arrays.fill(iv, (byte) 0x00);
            IvParameterSpec ivspec = new IvParameterSpec(iv);

            // Cipher is not thread safe
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);


            // Padding rounds the length up to the next 16-byte block, adding a whole block when
            // the input is already a multiple of 16: 20 bytes become 32, and 16 bytes also become
            // 32.
            byte[] encrypted = cipher.doFinal(clearText);
            result = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (InvalidKeyException e) {
            DLog.e("Error encoding text", e);
        } catch (UnsupportedEncodingException e) {
            DLog.e("Error encoding text", e);
        } catch (NoSuchAlgorithmException e) {
            DLog.e("Error encoding text", e);
        } catch (BadPaddingException e) {
            DLog.e("Error encoding text", e);
        } catch (NoSuchPaddingException e) {
            DLog.e("Error encoding text", e);
        } catch (IllegalBlockSizeException e) {
            DLog.e("Error encoding text", e);
        } catch (InvalidAlgorithmParameterException e) {
            DLog.e("Error encoding text", e);
        }
        return result;
    }

    /**
     * Returns an empty string for null or empty input and for any caught failure; a wrong seed
     * usually shows up as BadPaddingException.
     */
    public static String decode(final String seed, final String encoded) {
        String result = "";
        if(encoded == null || "".equals(encoded)){
            return result;
        }

        try {
            SecretKeySpec skeySpec = getKey(seed);

            byte[] iv = new byte[16]; // create an IV full of zeros
            Arrays.fill(iv, (byte) 0x00);
            IvParameterSpec ivspec = new IvParameterSpec(iv);

            // Malformed Base64 throws IllegalArgumentException here, which none of the catches
            // handle, so it reaches the caller.
            byte[] encrypted = Base64.decode(encoded, Base64.DEFAULT);
            // Cipher is not thread safe
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
            // Ciphertext whose length is not a multiple of 16 fails here with
            // IllegalBlockSizeException.
            byte[] decrypted = cipher.doFinal(encrypted);

            result = new String(decrypted);
        } catch (InvalidKeyException e) {
            DLog.e("Error decoding text", e);
        } catch (UnsupportedEncodingException e) {
            DLog.e("Error decoding text", e);
        } catch (NoSuchAlgorithmException e) {
            DLog.e("Error decoding text", e);
        } catch (BadPaddingException e) {
            DLog.e("Error decoding text", e);
        } catch (NoSuchPaddingException e) {
            DLog.e("Error decoding text", e);
        } catch (IllegalBlockSizeException e) {
            DLog.e("Error decoding text", e);
        } catch (InvalidAlgorithmParameterException e) {
            DLog.e("Error decoding text", e);
        }
        return result;
    }

    /**
     * Uses at most the first 16 UTF-8 bytes of the seed; a shorter seed leaves the remaining key
     * bytes at 0. For example, a 5-byte seed fills bytes 0 to 4, and seeds that share their first
     * 16 bytes produce the same key. A null seed throws NullPointerException, which encode and
     * decode do not catch.
     */
    private static SecretKeySpec getKey(final String seed) throws UnsupportedEncodingException{
        byte[] key = new byte[16]; // 128 bit key
        Arrays.fill(key, (byte) 0x00);
        byte[] seedBytes = seed.getBytes("UTF-8");
        System.arraycopy(seedBytes, 0, key, 0, seedBytes.length < key.length ? seedBytes.length : key.length);

        // Create a new SecretKeySpec for the specified key data and algorithm name.
        return new SecretKeySpec(key, "AES");
    }
}
