/*
 * Converts a 16-bit value to two bytes and back. Both methods read the flag the same way, so
 * converting and then converting back with the same flag returns the input.
 */
package net.zalrofen.usb.device;

/**
 * 16位数与字节数组互转，littleEndian 为 true 时低字节在前
 */
public class ByteUtil {

    public static byte[] shortToByteArray(short value, boolean littleEndian) {
        byte lo = (byte) (value & 0xFF);
        byte hi = (byte) ((value >> 8) & 0xFF);
        return littleEndian ? new byte[]{lo, hi} : new byte[]{hi, lo};
    }

    public static short byteArrayToShort(byte[] data, boolean littleEndian) {
        int lo = littleEndian ? data[0] : data[1];
        int hi = littleEndian ? data[1] : data[0];
        // Masking stops negative bytes from sign-extending: {0x34, 0x12} little-endian gives
        // 0x1234.
        return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
    }
}
