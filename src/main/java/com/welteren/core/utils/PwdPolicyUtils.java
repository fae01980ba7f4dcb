package com.welteren.core.utils;

import java.security.MessageDigest;

/**
 * Hashes for the device login.
 */
public class PwdPolicyUtils {

    /**
     * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits, "" if it can't be made.
     */
    public static String md5(String text) {
        try {
            // A null text throws here, and the catch turns that into "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xFF stops negative bytes from sign-extending; each byte gives two digits, so
                // 0x0A becomes "0a".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
