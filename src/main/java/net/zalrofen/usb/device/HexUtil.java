/*
 * Turns ints and byte arrays into upper-case hex text for logs and protocol dumps.
 */
package net.zalrofen.usb.device;

/**
 * 十六进制格式化
 */
public class HexUtil {

    public static String int2hex(int value) {
        // Example: 255 becomes "0xFF". Negative values show all 32 bits, so -1 becomes
        // "0xFFFFFFFF".
        return "0x" + Integer.toHexString(value).toUpperCase();
    }

    public static String byteArrayToHexString(byte[] data) {
        return formatHexString(data, false);
    }

    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (addSpace && sb.length() > 0) sb.append(' ');
            // Each byte is masked to 0..255, so it always prints as exactly two digits; a null
            // array gives "".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 取 value 的第 byteIndex 个字节，0 为最低字节
     */
    public static int intToByte(int value, int byteIndex) {
        // Example: value 0x12345678 with byteIndex 1 shifts by 8 and masks to 0x56.
        return (value >> (8 * byteIndex)) & 0xFF;
    }
}
