/*
 * Turns a string into an MD5 hex key of fixed width.
 */
package com.pelvedex.core.internal;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {
    /** The MD5 of the string as 32 lowercase hex digits. */
    public static String md5(String s) {
        try {
            // BigInteger with signum 1 reads the digest as a positive number, and %032x pads it
            // back to 32 digits, so a digest that starts with zero bytes keeps its leading zeros.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
