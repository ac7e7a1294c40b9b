package com.telrivan.benyalai.reder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers for the e-book key derivation: the lower-case hex of the digest of the text's
 * UTF-8 bytes.
 */
public class Cryptography {

    public static String sha256ToHexString(String text) {
        return digestToHexString("SHA-256", text);
    }

    public static String md5ToHexString(String text) {
        return digestToHexString("MD5", text);
    }

    private static String digestToHexString(String algorithm, String text) {
        try {
            // UTF-8 is fixed so the same text gives the same digest whatever the device charset
            // is.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two lower-case digits with a leading zero, e.g. 0x0a gives
                // "0a". The & 0xf strips sign extension from negative bytes. SHA-256 gives 64
                // characters, MD5 gives 32.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 and MD5 are present on every Java and Android platform.
            throw new IllegalStateException(e);
        }
    }
}
