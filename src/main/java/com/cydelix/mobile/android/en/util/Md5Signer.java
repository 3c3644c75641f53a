package com.cydelix.mobile.android.en.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the premium flag of a user and language, so that the stored flag only holds for the user
 * it was written for.
 */
public final class Md5Signer {

    private Md5Signer() {
    }

    /**
     * The hex MD5 of user and language, or null when MD5 is not available.
     */
    public static String signPayload(String user, String language) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((user + ":" + language).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }
}
