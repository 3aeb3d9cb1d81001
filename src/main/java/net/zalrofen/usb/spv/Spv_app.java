/*
 * Parses a firmware image, given as bytes, a file path or a stream, into header fields, Bin_file
 * entries with copied bytes, and build date and time strings. The path and stream overloads only
 * gather bytes for try_decode(byte[]), which makes every check. Each returns 0 on success and -1
 * on a failure it detects; fields set before a failure keep their values.
 */
package net.zalrofen.usb.spv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class Spv_app {
    public byte[] app_datas;
    public int app_size;

    public int tag_magic;   // = 0x40565053 ;
    public int encrypt_addr;
    public int user_flag;
    public int encrypt_size;
    public int build_date_addr;
    public int build_time_addr;
    public int num_of_bin_files;
    public Bin_file[] bin_files;
    public String build_date;
    public String build_time;
    private final int const_tag_magic = 0x40565053;

    public int try_decode(byte[] app)
    {
        int ret = 0;
        if (app.length < 4096) ret = -1;
        else {

        this.app_datas = app;
        this.app_size = app.length;
        // Header words are little-endian ints: tag at 4, encrypt_addr 8, user_flag 12,
        // encrypt_size 16, date and time addresses 20 and 24, file count 28.
        this.tag_magic = Message.bytesToInt(this.app_datas,4);
        if ( this.tag_magic == const_tag_magic ) {
            this.encrypt_addr = Message.bytesToInt(this.app_datas,8);
            this.user_flag = Message.bytesToInt(this.app_datas,12);
            // Only the top 24 bits of user_flag are compared, so the low byte may hold any value.
            if (( this.user_flag & 0xFFFFFF00 ) == 0x4F414D00 ) {
                this.encrypt_size = Message.bytesToInt(this.app_datas,16);
                this.build_date_addr = Message.bytesToInt(this.app_datas,20);
                this.build_time_addr = Message.bytesToInt(this.app_datas,24);
                this.num_of_bin_files = Message.bytesToInt(this.app_datas,28);
                // Entries are 16 bytes from offset 32, so n entries need 32 + 16n bytes (3 entries
                // need 80); the long arithmetic keeps a huge count from overflowing past this
                // check.
                if ( this.num_of_bin_files < 0 || 32L + 16L * this.num_of_bin_files > this.app_size )
                    return -1;
                this.bin_files = new Bin_file[this.num_of_bin_files];

                try {
                    for ( int i = 0 ; i < this.num_of_bin_files; i++ ) {
                        Bin_file bin_file = new Bin_file();
                        // The 4-byte name is decoded with the platform default charset and
                        // stripped of NULs; check_sum is stored but not verified here.
                        bin_file.name = new String(Arrays.copyOfRange(app_datas,32 + 16*i, 32 + 16*i + 4)).replaceAll("\0","");
                        bin_file.addr = Message.bytesToInt(this.app_datas,36 + 16*i);
                        bin_file.size = Message.bytesToInt(this.app_datas,40 + 16*i);
                        bin_file.check_sum = Message.bytesToInt(this.app_datas,44 + 16*i);
                        if ( bin_file.size > 0 ) {
                            // Only the low 24 bits of addr give the offset into the image, so addr
                            // 0x08001000 gives start 4096; an entry with size 0 or less keeps data
                            // null.
                            int start = bin_file.addr & 0x00FFFFFF;
                            if ( (long) start + bin_file.size > this.app_size )
                                return -1;
                            bin_file.data = Arrays.copyOfRange(app_datas, start, start + bin_file.size );
                        }
                        this.bin_files[i] = bin_file;
                    }
                } catch (Exception e) {
                   return -1;
                }
                ArrayList<Byte> tag = new ArrayList<>();
                // Date and time are NUL-terminated strings at the low 24 bits of their addresses;
                // reading also stops at the end of the image, so an address past the end gives an
                // empty string.
                int temp = this.build_date_addr & 0x00FFFFFF;
                while ( temp < this.app_size && this.app_datas[temp] != 0 ){
                    tag.add(this.app_datas[temp]);
                    temp++;
                }
                this.build_date = new String(Message.toPrimitives(tag));
                tag.clear();
                temp = this.build_time_addr & 0x00FFFFFF;
                while ( temp < this.app_size && this.app_datas[temp] != 0 ) {tag.add(this.app_datas[temp]); temp++;}
                this.build_time = new String(Message.toPrimitives(tag));
            }else ret = -1;
        }else ret = -1;
        }
        return ret;
    }
    /**
     * Allocates File.length bytes and fills them with one read call; any exception, including a
     * missing file, yields -1 instead of being thrown.
     */
    public  int try_decode(String appPath) throws IOException {
        int ret = 0;
        try (FileInputStream fs = new FileInputStream(appPath)) {
            File file = new File(appPath);
            byte[] data = new byte[ (int)file.length() ];
            fs.read(data);
            ret = try_decode(data);
        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }
    /**
     * Reads 512-byte chunks until end of stream, then decodes; fs is not closed here, and read
     * errors yield -1.
     */
    public  int try_decode(InputStream fs) throws IOException {
        int ret = -1;
        ArrayList<Byte> temp = new ArrayList<>();
        try {

            byte[] buf = new byte[512];
            for (int n = fs.read(buf); n != -1; n = fs.read(buf)) {
                for (int i = 0; i < n; i++) temp.add(buf[i]);
            }
            ret = try_decode(Message.toPrimitives(temp));

        } catch (Exception e) {
            ret = -1;
        }
        return ret;
    }
}
