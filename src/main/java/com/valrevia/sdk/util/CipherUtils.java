/*
 * Triple DES helpers: encrypt turns a UTF-8 string into Base64 ciphertext and decrypt reverses it.
 * Both build the key from the same string and use CBC with a fixed IV, so only matching key
 * strings round-trip.
 */
package com.valrevia.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.jetbrains.annotations.Nullable;

import lombok.SneakyThrows;
import tv.athena.util.encode.Base64Utils;

/**
 * Cipher加解密 Utils.
 */
public class CipherUtils {

    @SneakyThrows
    public static String encrypt(@Nullable String srcStr, @Nullable String key) {
        // Null or empty text or key returns null rather than throwing.
        if ((srcStr == null) || (srcStr.length() == 0) || (key == null) || (key.length() == 0)) {
            return null;
        }
        // DESedeKeySpec needs at least 24 key bytes in the default charset; a shorter key throws
        // InvalidKeyException, which SneakyThrows rethrows unchecked.
        DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes());
        SecretKey securekey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec("01234567".getBytes()));
        // PKCS5 padding rounds up to a multiple of 8 bytes, so 5 input bytes become 8 and encode
        // to 12 Base64 characters.
        byte[] encrypted = cipher.doFinal(srcStr.getBytes("utf-8"));
        return Base64Utils.encodeToString(encrypted, Base64.NO_WRAP);
    }

    @SneakyThrows
    public static String decrypt(@Nullable String toDecrypt, @Nullable String key) {
        if ((toDecrypt == null) || (toDecrypt.length() == 0) || (key == null) || (key.length() == 0)) {
            return null;
        }
        DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes());
        SecretKey securekey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec("01234567".getBytes()));
        // A wrong key or altered text usually fails the padding check with BadPaddingException.
        byte[] decrypted = cipher.doFinal(Base64Utils.decode(toDecrypt, Base64.NO_WRAP));
        return new String(decrypted, "utf-8");
    }

}
