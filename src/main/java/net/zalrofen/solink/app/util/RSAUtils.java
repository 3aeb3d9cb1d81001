/*
 * Encrypts single text fields with a fixed built-in public key. The Base64 X.509 text is decoded
 * and parsed once, on first use, and then cached. Each call makes its own cipher, encrypts the
 * UTF-8 bytes and returns Base64 with no line breaks.
 */
package net.zalrofen.solink.app.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 账号接口中的敏感字段（账号、密码、验证码、昵称）用服务器的 RSA 公钥加密后再发送。
 * 对应的私钥只在服务器一方。
 */
public class RSAUtils {
    /**
     * PKCS#1 v1.5 padding uses 11 bytes, so the longest plaintext is the key's modulus length in
     * bytes minus 11. Longer input makes doFinal throw; it is not split into blocks.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /** 服务器公钥（X.509，Base64） */
    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4ds/NcNQjyAvehXCQRBbZWah7tVdIa5RzpkOBFw9cGUL5BKzp1Q3" +
            "UL45FHC4pPB9jhJTESL9WFfdRbRCtR1zmaTjHBlVvsiG11K+sFj8hgv7dTKLQlxaNbuMW2RrySoEvv7YYG4ffQEmVnqkcH8T" +
            "00T0HE/RNxbQ0uvqdAlYHDAdF2jIVNpyIpM7vyKSONLPjdm5gSL8rZfsBTuxCmRm1xJVpKQLc/ExPzbmEw9YvunwMZ+rVLYs" +
            "kA9xrfcVJ2N7LAAlOec53iYn3P7FSiPkZ/aFnXvSRnW7eG6i1Bb2ljXR6WjHO8MAGH3+5R5IG5uLjTepSTY7YMynV0/sQT4f" +
            "TwIDAQAB";

    /**
     * Stays null until the first getPublicKey call. The synchronized getter means only one thread
     * parses it.
     */
    private static PublicKey publicKey;

    private static synchronized PublicKey getPublicKey() throws Exception {
        if (publicKey == null) {
            byte[] encoded = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        }
        return publicKey;
    }

    /**
     * 加密一个字段：UTF-8 字节经 RSA 公钥加密后转为 Base64 文本
     */
    public static String encryptData(String data) throws Exception {
        // Cipher objects hold state, so a new one per call lets concurrent callers encrypt without
        // sharing.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
        // A null data throws NullPointerException here. The checked encoding exception is covered
        // by throws Exception.
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        // NO_WRAP keeps the whole result on one line with no inserted newlines.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
