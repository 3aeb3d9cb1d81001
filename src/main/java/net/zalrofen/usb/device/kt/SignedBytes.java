/*
 * Holds one byte constant whose value is 64, computed as 1 shifted left six places.
 */
package net.zalrofen.usb.device.kt;

public class SignedBytes {
    public static final byte MAX_POWER_OF_TWO = 1 << 6;
}
