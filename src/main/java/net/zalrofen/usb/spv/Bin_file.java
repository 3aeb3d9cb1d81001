/*
 * Holds one file-table entry and its bytes, filled by Spv_app.try_decode.
 */
package net.zalrofen.usb.spv;

public class Bin_file {
    public String name;
    public int addr;
    public int size;
    public int check_sum;
    public byte[] data;
}
