/*
 * Produces RSA signatures by hashing content with a caller-chosen MessageDigest algorithm and then
 * encrypting that digest with a private key under RSA/ECB/PKCS1Padding. getPrivateKey loads the
 * key from a Base64 PKCS12 keystore, and that key is the one each sign and signBytes variant
 * takes. The variants differ only in three ways: whether the input is a String or bytes, whether a
 * positive timestamp is appended to the hash, and whether the result comes back as raw bytes or as
 * HexUtil.encode text.
 */
package com.talnetra.device.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.Enumeration;

import javax.crypto.Cipher;

public class SignUtil {

    private static final String TAG = "SignUtil";


    public static PrivateKey mPrivateKey;


    /**
     * Decodes the Base64 keystore and widens each password byte to a char with a plain cast. That
     * char array both opens the PKCS12 store and unlocks the key. Only the first alias is read.
     * Every failure is caught and logged, including the no-alias RuntimeException thrown inside
     * the try, so callers get null rather than an exception.
     */
    public static PrivateKey getPrivateKey(String appStoreValue, byte[] pwd) {
        PrivateKey privateKey = null;
        try {
            android.util.Log.i(TAG, "getPrivateKey: 0");
            byte[] zhuceb = Base64.decode(appStoreValue, Base64.DEFAULT);
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            char[] charArray = new char[pwd.length];
            android.util.Log.i(TAG, "getPrivateKey: 1");
            for (int i = 0; i < charArray.length; i++) {
                charArray[i] = (char) pwd[i];
            }
            keystore.load(new ByteArrayInputStream(zhuceb), charArray);

            Enumeration<String> aliases = keystore.aliases();

            if (aliases.hasMoreElements()) {
                android.util.Log.i(TAG, "getPrivateKey: 2");
                String keyAlias = aliases.nextElement();
                privateKey = (PrivateKey) keystore.getKey(keyAlias, charArray);
            } else {
                throw new RuntimeException("no alias found");
            }
        } catch (Exception e) {
            android.util.Log.i(TAG, "getPrivateKey: " + e.getMessage());
        }
        return privateKey;
    }

    /**
     * Feeds in the content bytes in the platform default charset. The EncodeUtil.toBE bytes of the
     * timestamp are added only when it is above zero, so 0 or a negative value signs the content
     * alone. The digest goes straight into the cipher with no DigestInfo wrapper, and the
     * ciphertext is returned as HexUtil text.
     */
    public static String sign(String content, long timestamp, PrivateKey privateKey, String digestAlg) throws Exception {
        MessageDigest signatureAlgorithm = MessageDigest.getInstance(digestAlg);
        signatureAlgorithm.update(content.getBytes());
        if (timestamp > 0) {
            signatureAlgorithm.update(EncodeUtil.toBE(timestamp));
        }
        byte[] digestBytes = signatureAlgorithm.digest();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        byte[] encrypted = cipher.doFinal(digestBytes);
        String encryptedContent = HexUtil.encode(encrypted);

        return encryptedContent;
    }

    public static String sign(String content, PrivateKey privateKey, String digestAlg) throws Exception {
        // Passing 0 makes the timestamp check fail, so only the content is hashed.
        return sign(content, 0, privateKey, digestAlg);
    }

    public static String sign(byte[] content, long timestamp, PrivateKey privateKey, String digestAlg) throws Exception {
        MessageDigest signatureAlgorithm = MessageDigest.getInstance(digestAlg);
        signatureAlgorithm.update(content);
        if (timestamp > 0) {
            signatureAlgorithm.update(EncodeUtil.toBE(timestamp));
        }
        byte[] digestBytes = signatureAlgorithm.digest();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        byte[] encrypted = cipher.doFinal(digestBytes);
        android.util.Log.d("Sign", "encrypted: " + Arrays.toString(encrypted));
        String encryptedContent = HexUtil.encode(encrypted);

        return encryptedContent;
    }

    public static byte[] signBytes(String content, long timestamp, PrivateKey privateKey, String digestAlg) throws Exception {
        MessageDigest signatureAlgorithm = MessageDigest.getInstance(digestAlg);
        signatureAlgorithm.update(content.getBytes());
        if (timestamp > 0) {
            signatureAlgorithm.update(EncodeUtil.toBE(timestamp));
        }
        byte[] digestBytes = signatureAlgorithm.digest();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        byte[] encryptedBytes = cipher.doFinal(digestBytes);

        return encryptedBytes;
    }

    /**
     * The input is hashed again with digestAlg before encryption, so passing an already computed
     * digest yields an encryption of the digest of that digest.
     */
    public static byte[] signBytes(byte[] digest, PrivateKey privateKey, String digestAlg) throws Exception {
        MessageDigest signatureAlgorithm = MessageDigest.getInstance(digestAlg);
        signatureAlgorithm.update(digest);
        byte[] digestBytes = signatureAlgorithm.digest();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        byte[] encryptedBytes = cipher.doFinal(digestBytes);

        return encryptedBytes;
    }


}
