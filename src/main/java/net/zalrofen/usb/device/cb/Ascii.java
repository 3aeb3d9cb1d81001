/*
 * Holds five named byte constants with the values 0, 1, 2, 4 and 5.
 */
package net.zalrofen.usb.device.cb;

public class Ascii {

    public static final byte ESC = 0;

    public static final byte GS = 1;

    public static final byte ETB = 2;

    public static final byte SYN = 4;

    public static final byte EM = 5;

}
