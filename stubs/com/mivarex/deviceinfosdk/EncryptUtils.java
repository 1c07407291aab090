/*
 * Stand-in for the device-info SDK's EncryptUtils (an outside SDK no registry serves), which
 * encrypts request bodies to the game server and decrypts its replies. Both sides key it with the
 * request's BsAppID and Timestamp headers; the stand-in server uses this same class.
 * Cipher: AES/CBC/PKCS5Padding, key = first 16 bytes of SHA-256(appId + ":" + time), IV = next
 * 16 bytes; the cipher text travels as Base64 without line breaks.
 */
package com.mivarex.deviceinfosdk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    public static String getBsEncryptBody(String text, String appId, String time) {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), appId, time);
        return Base64.getEncoder().encodeToString(out);
    }

    /**
     * Throws IllegalArgumentException when the text is not Base64 or not encrypted with this key.
     */
    public static String getBsDecryptBody(String text, String appId, String time) {
        byte[] in = Base64.getDecoder().decode(text.trim());
        return new String(crypt(Cipher.DECRYPT_MODE, in, appId, time), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input, String appId, String time) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((appId + ":" + time).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt"), e);
        }
    }
}
