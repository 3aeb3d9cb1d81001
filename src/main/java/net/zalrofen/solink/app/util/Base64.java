package net.zalrofen.solink.app.util;

/**
 * Base64 text of bytes, as the Basic authorization header carries it.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
