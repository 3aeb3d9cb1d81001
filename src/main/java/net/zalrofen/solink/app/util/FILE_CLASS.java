/*
 * Integer codes for file kinds. The first seven are distinct single bits that can be OR-ed into a
 * mask, and the last three are given as plain values.
 */
package net.zalrofen.solink.app.util;

public class FILE_CLASS {
	public static final int F_FOLDER = 1;
	public static final int F_MUSIC = 1<<1;
	public static final int F_PHOTO = 1<<2;
	public static final int F_VIDEO = 1<<3;
	public static final int F_SWF   = 1<<4;
	public static final int F_SUBTITLE = 1<<5;
	public static final int F_OTHER = 1<<6;
	public static final int F_BDMV = 0x00000050;
	public static final int F_DISC = 48;
	public static final int F_SHARE = 96;
}
