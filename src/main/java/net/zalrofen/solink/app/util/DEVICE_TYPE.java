/*
 * Int codes from -1 to 5; numbers 0 to 2 mean different things in Constants.DEVICE_TYPE, so do not
 * mix the two.
 */
package net.zalrofen.solink.app.util;

public class DEVICE_TYPE {
    public static final int DEV_UNKNOWN = -1;
    public static final int DEV_HDDPLAYER = 0;
    public static final int DEV_BDPLAYER = 1;
    public static final int DEV_DVDPLAYER = 2;
    public static final int DEV_CDPLAYER = 3;
    public static final int DEV_SACDPLAYER = 4;
    public static final int DEV_DMPLAYER = 5;
}
