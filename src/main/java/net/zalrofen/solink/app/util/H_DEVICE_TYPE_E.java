/*
 * Integer codes for storage or source device types, compared by equality rather than as bits.
 * Values 0 through 10 run consecutively, and DEV_OTHER and DEV_UNKNOW sit apart.
 */
package net.zalrofen.solink.app.util;

public class H_DEVICE_TYPE_E {
	public static final int DEV_DISC = 0;
	public static final int DEV_USB=1;
	public static final int DEV_HDD=2;
	public static final int DEV_NFS=3;
	public static final int DEV_SMB_CIFS=4;

	public static final int DEV_DLNA=5;
	public static final int QPLAY=6;
	public static final int DEV_AIRPLAY=7;
	public static final int CLOUD=8;
	public static final int DEV_SD=9;
	public static final int DEV_NVMEM2=10;
	public static final int DEV_OTHER=2003;
	public static final int DEV_UNKNOW=0x000000ff;
}
