/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, treating null as
 * an empty string.
 */
package com.dramedor.wantake.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密（32 位小写十六进制）
 */
public class MD5Utils {

    public static String encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // Masking with 0xff reads the byte as unsigned. A single digit is padded, so byte
                // 0x0a becomes 0a and the result always has 32 characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
