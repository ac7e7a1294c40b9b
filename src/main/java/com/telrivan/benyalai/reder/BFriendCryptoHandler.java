package com.telrivan.benyalai.reder;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding decryption of downloaded e-book and preview files. The callers pass a
 * 32-byte key (AES-256) and a 16-byte iv, both ASCII hex text derived from the copy.
 */
public class BFriendCryptoHandler {

    /**
     * AES takes 16, 24 or 32 key bytes and CBC needs a 16-byte iv; init throws on other lengths.
     */
    private final byte[] key;
    private final byte[] iv;

    public BFriendCryptoHandler(byte[] key, byte[] iv) {
        // The arrays are kept as given, so changing them later changes what decrypts.
        this.key = key;
        this.iv = iv;
    }

    /**
     * Throws when the key, iv or padding does not fit the data, e.g. a file encrypted for another
     * copy.
     */
    public byte[] doDecrypt(byte[] data) throws GeneralSecurityException {
        // A new Cipher on each call keeps calls independent. doFinal throws when the data length
        // is not a multiple of 16.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
