/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, using a caller-supplied key string
 * and IV.
 */
package com.teldalio.weyue.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {


    /**
     * The key must be 16 or 32 characters, and its bytes come from the platform default charset.
     * Decoded input shorter than 16 bytes makes copyOfRange throw. After the first 16 bytes are
     * dropped, the rest must be whole 16-byte blocks or doFinal throws.
     */
    public static String decrypt(String pwd, byte[] iv, String encryptStr) throws Exception {
        checkKeyLength(pwd);
        String ENC_ALGORITHM = "AES/CBC/PKCS5Padding";
        byte[] bytesKey = pwd.getBytes();
        SecretKeySpec aesKey = new SecretKeySpec(bytesKey, "AES");
        Cipher cipher = Cipher.getInstance(ENC_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));
        byte[] bytesEncrypted = Base64.decode(encryptStr, Base64.DEFAULT);
        // 跳过密文前 16 个字节
        int startChangeIndex = 16;
        bytesEncrypted = Arrays.copyOfRange(bytesEncrypted, startChangeIndex, bytesEncrypted.length);

        byte[] original = cipher.doFinal(bytesEncrypted);
        return new String(original, StandardCharsets.UTF_8);
    }

    private static void checkKeyLength(String key) throws Exception {
        if (key == null || (key.length() != 16 && key.length() != 32)) {
            throw new Exception("加密密钥不正确");
        }
    }

}
