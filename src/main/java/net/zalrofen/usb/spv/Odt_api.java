/*
 * Talks to one USB device through bulk transfers on an OUT/IN endpoint pair that odt_init finds
 * and claims, and every other method relies on that call having been made on the shared instance.
 * Two kinds of exchange share the connection: short fixed 64-byte request packets written and read
 * directly, and framed Message commands that odt_transmit pads into 512-byte packets and answers
 * by feeding received bytes into a Message parser. The odt_cmd_ methods each wrap one framed
 * command, and odt_read_flash chains the read-area and read-data commands. update and getPvInfo
 * both start with the handshake and a flash read; update then decodes and patches an Spv_app
 * image, writes it in 256-byte chunks and ends with the end-and-reboot command.
 */
package net.zalrofen.usb.spv;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class Odt_api {



    public static final int CHECK_NET_REQUEST = 2000;
    /**
     * Size of every bulk packet odt_transmit writes and reads; a shorter message is zero-padded to
     * it, and a write that moves fewer bytes counts as failure.
     */
    private final int usb_pack_size = 512;
    /**
     * Sequence byte placed into every framed command built in this file; the methods here pass it
     * unchanged.
     */
    private byte msg_seq = 0;
    static Odt_api odt_api;

    /**
     * Creates the single shared instance on the first call and returns that same object
     * afterwards, so the connection and endpoints set by odt_init are seen by every caller.
     */
    public static Odt_api getInstance(){
        if(Odt_api.odt_api == null)
        {
            odt_api = new Odt_api();
        }
        return odt_api;
    }

    private UsbDevice mUsbDevice = null;
    private UsbDeviceConnection mUsbDevConn = null;
    /**
     * OUT endpoint used for every write; null until odt_init finds one, and reset to null whenever
     * a different device or connection is passed.
     */
    UsbEndpoint endpoint = null;
    /**
     * Reply endpoint, taken from the same interface as endpoint.
     */
    UsbEndpoint inEndPoint = null;
    /**
     * Binds the instance to a device and connection and picks endpoints. Calling it again with the
     * same pair returns at once and keeps the current endpoints, while any new pair clears them
     * before searching.
     */
    public void odt_init(UsbDevice dev, UsbDeviceConnection con) {

        if (dev != this.mUsbDevice || con != this.mUsbDevConn) {
            endpoint = null;
            inEndPoint = null;
        } else {
            return;
        }
        this.mUsbDevice = dev;
        this.mUsbDevConn = con;

        UsbInterface intf = null;
        UsbConfiguration configuration = null;
        // Only the first configuration is searched; a device with no configurations leaves both
        // endpoints null and claims nothing.
        if (this.mUsbDevice.getConfigurationCount() > 0) {
            configuration = this.mUsbDevice.getConfiguration(0);
            // Interfaces are scanned from the highest index down, and only those with at least two
            // endpoints are considered, so the highest-numbered qualifying interface wins.
            for (int i = configuration.getInterfaceCount() - 1; i >= 0; i--) {
                intf = configuration.getInterface(i);
                if (intf.getEndpointCount() > 1) {
                    for (int end = 0; end < intf.getEndpointCount(); end++) {
                        UsbEndpoint point = intf.getEndpoint(end);
                        // The OUT endpoint must report a max packet size of 64 or 512; endpoints
                        // with other sizes are passed over.
                        if (point.getDirection() == UsbConstants.USB_DIR_OUT && (point.getMaxPacketSize() == 64 || point.getMaxPacketSize() == 512)) {
                            endpoint = point;
                            // The partner is the other endpoint of the first pair: an OUT at index
                            // 0 gives (0+1)%2 = index 1, and an OUT at index 1 gives (1+1)%2 =
                            // index 0. The partner's direction is not checked.
                            inEndPoint = intf.getEndpoint((++end) % 2);
                            break;
                        }
                    }
                }
                if (endpoint != null) break;
            }
        }

        // intf still names the matched interface here because both loops break on a match;
        // force=true lets the claim detach a kernel driver bound to it.
        if (intf != null && endpoint != null) {
            mUsbDevConn.claimInterface(intf, true);
        }

    }

    /**
     * Sends one framed command and waits for one framed answer. Returns 0 once msg_rx reports a
     * complete message, -1 if any write moves fewer than 512 bytes, -3 if the deadline passes
     * without a complete answer, and -4 if anything throws, including a null connection before
     * odt_init has run.
     */
    private int odt_transmit(Message msg_tx, Message msg_rx,  int wait_ms)
    {
        int ret = 0;

        byte[] send = msg_tx.msg_to_array();
        boolean ans_flag = false;
        try {
            int sended_amt = 0;
            int left_amt = send.length;
            byte[] sb = new byte[usb_pack_size];
            // Splits the serialized message into 512-byte packets. A 600-byte message goes out as
            // 512 bytes, then as 88 bytes followed by 424 zero bytes, so the device receives whole
            // packets.
            while(left_amt > 0)
            {
                int send_amt = (left_amt>usb_pack_size)?usb_pack_size:left_amt;
                for(int i=0; i<send_amt; i++)
                {
                    sb[i] = send[sended_amt+i];
                }
                // The zero fill is needed because sb is reused across packets and would otherwise
                // still hold bytes from the previous chunk.
                for(int i=send_amt; i<usb_pack_size; i++)
                {
                    sb[i] = 0;
                }
                int ret_bulk_tsf = this.mUsbDevConn.bulkTransfer(endpoint, sb, usb_pack_size, 1000);
                // A failed write (negative count) or a short write returns at once, without
                // waiting for an answer.
                if(ret_bulk_tsf < usb_pack_size) return -1;
                sended_amt += send_amt;
                left_amt -= send_amt;


            }

            // The deadline is checked only between reads, and each read may block up to 1000 ms,
            // so the real wait can run past wait_ms. The do-while makes at least one read even
            // when wait_ms is 0.
            long timeOutInMillis = System.currentTimeMillis() + wait_ms;
            do{
                ans_flag = false;
                // A fresh zeroed buffer is used each round, and the parser is given all 512 bytes
                // whatever count the read returned.
                byte[] recv = new byte[usb_pack_size];
                this.mUsbDevConn.bulkTransfer(inEndPoint, recv, usb_pack_size, 1000);
                for(int i=0; i<usb_pack_size; i++)
                {
                    // Bytes are fed one at a time; once the handler reports a finished message,
                    // the rest of that packet is dropped and the loop ends.
                    boolean recv_finished = msg_rx.msg_recv_handler(recv[i]);
                    if(recv_finished) {ans_flag = true; break;}
                }
            } while(System.currentTimeMillis() < timeOutInMillis && !ans_flag);
        } catch (Exception e) {
            return -4;
        }

        if(!ans_flag)
        {
            ret = -3;
        }


        return ret;
    }

    /**
     * Returns byte0 followed by byte1 in a new array, so lengths 2 and 3 give a 5-byte result.
     */
    public static byte[] mergeByteArray(final byte[] byte0, final byte[] byte1) {

        int count = byte0.length + byte1.length;
        byte[] result = new byte[count];
        System.arraycopy(byte0, 0, result, 0, byte0.length);
        System.arraycopy(byte1, 0, result, byte0.length, byte1.length);
        return result;

    }



    /**
     * Constants in declared order; ordinal() gives each one its position, with LIBUSB_SUCCESS at
     * 0.
     */
    enum libusb_error {
        LIBUSB_SUCCESS,
        LIBUSB_ERROR_IO,
        LIBUSB_ERROR_INVALID_PARAM,
        LIBUSB_ERROR_ACCESS,
        LIBUSB_ERROR_NO_DEVICE,
        LIBUSB_ERROR_NOT_FOUND,
        LIBUSB_ERROR_BUSY,
        LIBUSB_ERROR_TIMEOUT,
        LIBUSB_ERROR_OVERFLOW,
        LIBUSB_ERROR_PIPE,
        LIBUSB_ERROR_INTERRUPTED,
        LIBUSB_ERROR_NO_MEM,
        LIBUSB_ERROR_NOT_SUPPORTED,
        LIBUSB_ERROR_OTHER
    }

    /**
     * Computes one checksum per bin file of the decoded image, each a sum of bytes read as
     * unsigned values (0xFF adds 255, not -1). Entries 1 and up are plain sums over their own
     * data, and null data gives 0. Entry 0 is then the sum over a copy of bin file 0 into which
     * every entry has been written, so it covers that header as it will be stored.
     */
    private int[] calcu_resource_checksum(Spv_app spv_app)
    {
        int[] checksum = new int[spv_app.num_of_bin_files];
            for(int j=1; j<spv_app.num_of_bin_files; j++)
            {
                checksum[j] = 0;
                if(spv_app.bin_files[j].data == null) continue;
                for(int t=0; t<spv_app.bin_files[j].data.length;t++)
                {
                    checksum[j] = checksum[j] + (spv_app.bin_files[j].data[t] & 0xff);
                }
            }


        // The copy is sized from bin_files[0].size but filled from data, so data must hold at
        // least size bytes.
        byte[] recalced_spv_app = new byte[spv_app.bin_files[0].size];
        for(int t=0; t<recalced_spv_app.length; t++)
        {
            recalced_spv_app[t] = spv_app.bin_files[0].data[t];
        }
        // Each checksum goes into a 4-byte slot at offset 44 + 16*j: j=0 at 44, j=1 at 60, j=2 at
        // 76. Slot 0 receives 0 here because checksum[0] has not been computed yet, which keeps
        // entry 0 from depending on itself.
        for(int j=0; j<spv_app.num_of_bin_files; j++)
        {
            byte[] check = Message.intToBytes(checksum[j]);
            for(int k=0;k<4;k++)
            {
                recalced_spv_app[11*4+j*16+k] = check[k];
            }
        }
        checksum[0] = 0;
        for(int t=0; t<recalced_spv_app.length;t++)
        {
            checksum[0] += (recalced_spv_app[t] & 0xff);
        }
        return checksum;
    }

    /**
     * Sends a raw 64-byte request with command byte 14 and returns bytes 4 to 7 of the reply.
     * Returns null if the write fails or fewer than 4 bytes come back. The reply overwrites the
     * request in the same buffer.
     */
    public byte[] getChipId()
    {
        byte[] data = new byte[64];
        data[0] = 0x4B;
        data[1] = (byte) 0x80;
        data[2] = 14;
        data[3] = 0;

        int result = this.mUsbDevConn.bulkTransfer(endpoint, data, 64, 100);
        if(result < 0)
        {
            Log.e(Odt_api.class.getName(), "this.mUsbDevConn.bulkTransfer:-1");
            return null;
        }
        result = this.mUsbDevConn.bulkTransfer(inEndPoint, data, 64, 2000);
        if(result < 4)
        {
            Log.e(Odt_api.class.getName(), "this.mUsbDevConn.bulkTransfer:-1");
            return null;
        }
        byte[] output = new byte[4];

        for(int i=0;i<4;i++)
        {
            output[i] = data[i+4];
        }

        return output;

    }

    /**
     * Sends three 64-byte packets on the OUT endpoint and reads nothing back. The first carries
     * the vendor and product IDs, low byte first, in bytes 8 to 11. The second is the same packet
     * with byte 1 set to 0x80, sent after a 300 ms pause. The third is a cleared packet with only
     * a 3-byte header. Returns -1 as soon as any transfer reports a negative result, else 0.
     */
    public int toUpdateState()
    {
        byte[] tx_buffer = new byte[64];
        tx_buffer[0] = 0x4b;
        tx_buffer[1] = 0x01;

        tx_buffer[2] = (byte) 0x0d;
        tx_buffer[3] = 0x40; /* len */
        tx_buffer[4] = 0x00; /* len */
        tx_buffer[5] = (byte) 0xf0; /* src */
        tx_buffer[6] = 0x03; /* src */
        tx_buffer[7] = 0x00; /* dest */
        // For example, vendor ID 0x1234 gives byte 8 = 0x34 and byte 9 = 0x12.
        tx_buffer[8] = (byte) (mUsbDevice.getVendorId() & 0xff); /* dest */
        tx_buffer[9] = (byte) ((mUsbDevice.getVendorId() >> 8) & 0xff); /* dest */
        tx_buffer[10] = (byte) (mUsbDevice.getProductId() & 0xff); /* dest */
        tx_buffer[11] = (byte) ((mUsbDevice.getProductId() >> 8) & 0xff); /* dest */

        int ret = this.mUsbDevConn.bulkTransfer(endpoint, tx_buffer, 64, 100);
        if(ret < 0)
        {
            return -1;
        }
        tx_buffer[1] = (byte) 0x80;
        SystemClock.sleep(300);
        ret = this.mUsbDevConn.bulkTransfer(endpoint, tx_buffer, 64, 200);
        if(ret < 0)
        {
            return -1;
        }
        // The buffer is cleared so the third packet carries none of the identifiers sent before.
        for(int i=0; i<64; i++)
        {
            tx_buffer[i] = 0;
        }
        tx_buffer[0] = 0x4b;
        tx_buffer[1] = 0x01;
        tx_buffer[2] = (byte) 0xff;
        ret = this.mUsbDevConn.bulkTransfer(endpoint, tx_buffer, 64, 100);
        if(ret < 0)
        {
            return -1;
        }

        return 0;
    }

    /**
     * Raw request with command byte 80. Reply bytes from index 4 up to the returned count are
     * kept, with every zero byte dropped wherever it occurs instead of ending the text, and the
     * rest is decoded as UTF-8. Returns null on a negative transfer result or a decode failure.
     */
    public String getModel()
    {
        byte[] data = new byte[64];
        data[0] = 0x4B;
        data[1] = (byte) 0x80;
        data[2] = 80;
        int result = this.mUsbDevConn.bulkTransfer(endpoint, data, 64, 100);
        if(result < 0)
        {
            return null;
        }
        result = this.mUsbDevConn.bulkTransfer(inEndPoint, data, 64, 100);
        if(result < 0)
        {
            return null;
        }
        ArrayList<Byte> model = new ArrayList<>();
        for(int i=4; i<result; i++)
        {
            if(data[i] == 0) continue;
            model.add(data[i]);
        }

        try
        {
            return new String(Message.toPrimitives(model) , "UTF-8");
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Same exchange as getModel with command byte 3, but keeps the bytes from index 3 on and
     * returns them raw with zero bytes removed. The result can be empty, and it is null only when
     * a transfer fails.
     */
    public byte[] readData(int length)
    {
        byte[] data = new byte[64];
        data[0] = 0x4B;
        data[1] = (byte) 0x80;
        data[2] = 3;
        int result = this.mUsbDevConn.bulkTransfer(endpoint, data, 64, 100);
        if(result < 0)
        {
            return null;
        }
        result = this.mUsbDevConn.bulkTransfer(inEndPoint, data, 64, 100);
        if(result < 0)
        {
            return null;
        }
        ArrayList<Byte> model = new ArrayList<>();
        for(int i=3; i<result; i++)
        {
            if(data[i] == 0) continue;
            model.add(data[i]);
        }

        return Message.toPrimitives(model);
    }

    /**
     * Same pattern as getModel with command byte 12; the text is taken from index 4 on.
     */
    public String getVersion()
    {
        byte[] data = new byte[64];
        data[0] = 0x4B;
        data[1] = (byte) 0x80;
        data[2] = 12;
        int result = this.mUsbDevConn.bulkTransfer(endpoint, data, 64, 100);
        if(result < 0)
        {
            return null;
        }
        result = this.mUsbDevConn.bulkTransfer(inEndPoint, data, 64, 100);
        if(result < 0)
        {
            return null;
        }
        ArrayList<Byte> model = new ArrayList<>();
        for(int i=4; i<result; i++)
        {
            if(data[i] == 0) continue;
            model.add(data[i]);
        }
        try {
            return new String(Message.toPrimitives(model), "UTF-8");
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Sends the same request as getChipId but returns the reply as UTF-8 text with zero bytes
     * removed, and waits 100 ms for the reply instead of 2000 ms.
     */
    public String getChipIdString()
    {
        byte[] data = new byte[64];
        data[0] = 0x4B;
        data[1] = (byte) 0x80;
        data[2] = 14;
        int result = this.mUsbDevConn.bulkTransfer(endpoint, data, 64, 100);
        if(result < 0)
        {
            return null;
        }
        result = this.mUsbDevConn.bulkTransfer(inEndPoint, data, 64, 100);
        if(result < 0)
        {
            return null;
        }
        ArrayList<Byte> model = new ArrayList<>();
        for(int i=4; i<result; i++)
        {
            if(data[i] == 0) continue;
            model.add(data[i]);
        }
        try {
            return new String(Message.toPrimitives(model), "UTF-8");
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Flashes a firmware image. The device must answer the handshake and a flash read, the image
     * is decoded and patched, each non-empty bin file is written to its address, and then the
     * device is told to finish and reboot. Returns 0 on success and -1 at the first failed step,
     * after which the device may hold a partly written image. Progress goes to handler as message
     * what=7 with an Integer percentage for each chunk.
     */
    public int update(Handler handler, InputStream inputStream) throws IOException {
        int ret = 0;
        if(inputStream == null)
        {
            Log.d(Odt_api.class.getName(), ("inputStream is null"));
            return -1;
        }
        ArrayList<Byte> handshake = new ArrayList<>();
        if(odt_cmd_handshake(handshake) != 0)
        {
            Log.d(Odt_api.class.getName(), ("odt_cmd_handshake failed"));
            return -1;
        }
        // The mode is the int at byte offset 40 of the handshake payload and selects which flash
        // address is read next. One listed mode stops the update outright, and any unlisted mode
        // uses the default address.
        int current_mode = Message.bytesToInt(Message.toPrimitives(handshake), 40);
        int flash_mode_addr = 0;
        switch(current_mode)
        {
            case 0x49004080:
                flash_mode_addr = 0x0003F000;
                break;
            case 0x49014080:
            case 0x49014480:
            case 0x49114480:
            case 0x49214480:
                flash_mode_addr = 0x0;
                break;
            case 0x49014180:
                return -1;
            default:
                flash_mode_addr = 0x000FF000;
                break;
        }

        ArrayList<Byte> flash_mode_list = new ArrayList<>();
        // A failed 4-byte read at the chosen address ends the update before the image is decoded.
        if(odt_read_flash(flash_mode_addr, 4, 256, flash_mode_list) != 0)
        {
            Log.d(Odt_api.class.getName(), ("odt_read_flash failed"));
            return -1;
        }

        Spv_app spv_app = new Spv_app();
        if(spv_app.try_decode(inputStream) != 0)
        {
            Log.d(Odt_api.class.getName(), ("Spv_app try_decode failed"));
            return -1;
        }

        // Keeps the upper 24 bits of user_flag and sets the low byte to 0x41, so 0x12345678
        // becomes 0x12345641. The result is written into the raw image at byte offset 12.
        int user_flas = (spv_app.user_flag & 0xffffff00) | 0x41;
        byte[] recalced_spv_app = new byte[spv_app.app_datas.length];
        System.arraycopy(spv_app.app_datas, 0, recalced_spv_app, 0, spv_app.app_datas.length);

        for(int i=0; i<4; i++)
        {
            recalced_spv_app[3*4+i] = Message.intToBytes(user_flas)[i];
        }

        // The patched bytes are decoded into a fresh Spv_app so the checksums below are computed
        // from the patched header.
        spv_app = new Spv_app();
        if(spv_app.try_decode(recalced_spv_app) != 0)
        {
            Log.d(Odt_api.class.getName(), ("Spv_app try_decode r122 failed"));
            return -1;
        }

        // The checksums are written into the same 16-byte-stride slots that
        // calcu_resource_checksum used for its own copy. The image is then decoded a third time
        // into the same object so that bin_files carries them.
        int[] resource_checksum = calcu_resource_checksum(spv_app);
        for(int j=0; j<resource_checksum.length; j++)
        {
            byte[] check = Message.intToBytes(resource_checksum[j]);
            for(int k=0;k<4;k++)
            {
                recalced_spv_app[11*4+j*16+k] = check[k];
            }
        }
        if(spv_app.try_decode(recalced_spv_app) != 0)
        {
            Log.d(Odt_api.class.getName(), ("Spv_app try_decode r122 failed"));
            return -1;
        }


        for(int j=0; j<spv_app.num_of_bin_files; j++)
        {
            // Files with size 0 or less are skipped, while the write area and the chunks below use
            // data.length.
            if(spv_app.bin_files[j].size <= 0) continue;
            if(odt_cmd_set_flash_write_area(
                    spv_app.bin_files[j].addr,
                    spv_app.bin_files[j].data.length,
                    256) != 0)
            {
                Log.d(Odt_api.class.getName(), ("odt_cmd_set_flash_write_area failed"));
                return -1;
            }

            // Writes 256-byte chunks, with a shorter last one. For 600 bytes that is 256, 256 and
            // 88 bytes at k = 0, 256 and 512, reporting 0, 42 and 85 percent. The percentage is
            // taken from k before the chunk is counted, so 100 is never reported.
            for(int k=0; k<spv_app.bin_files[j].data.length; k+=256)
            {
                // Logs how many bytes of this file are not yet written.
                Log.d(Odt_api.class.getName(), ("未写入还剩:" + (spv_app.bin_files[j].data.length - k)));
                byte[] temp = (spv_app.bin_files[j].data.length - k < 256) ?
                        Arrays.copyOfRange(spv_app.bin_files[j].data, k, spv_app.bin_files[j].data.length):
                        Arrays.copyOfRange(spv_app.bin_files[j].data, k, k + 256);
                if(odt_cmd_write_flash_data(temp) != 0)
                {
                    Log.d(Odt_api.class.getName(), ("odt_cmd_write_flash_data failed"));
                    return -1;
                } else {
                    int percentage = k*100 / spv_app.bin_files[j].data.length;
                    handler.obtainMessage(7, percentage).sendToTarget();
                }
            }

        }
        if(odt_cmd_end_and_reboot() != 0)
        {
            Log.d(Odt_api.class.getName(), ("odt_cmd_end_and_reboot failed"));
            return -1;
        }

        return ret;
    }
    /**
     * Reads two zero-terminated strings from flash and returns Date.parse of them joined, in
     * milliseconds since the epoch. Returns -1 on any failed read, header mismatch or unparsable
     * text.
     */
    public long getCompiledTime()
    {
        ArrayList<Byte> err_app_head_list = new ArrayList<>();
        if( odt_read_flash( 0x48000000, 64, 256, err_app_head_list) != 0)
        {
            return -1;
        }
        // The 64-byte header at 0x48000000 must hold the expected int at offset 4 and, with its
        // low byte ignored, the expected int at offset 12; otherwise the method returns -1.
        if(Message.bytesToInt(Message.toPrimitives(err_app_head_list), 0+4) == 0x40565053
                && (Message.bytesToInt(Message.toPrimitives(err_app_head_list), 0+12) & 0xffffff00) == 0x4F414D00)
        {
            // Offsets 20 and 24 hold the flash addresses of the two strings, and each is read as
            // 64 bytes.
            int compile_time_addr_low = Message.bytesToInt(Message.toPrimitives(err_app_head_list), 20);
            int compile_time_addr_high = Message.bytesToInt(Message.toPrimitives(err_app_head_list), 24);

            ArrayList<Byte> compile_time_array = new ArrayList<>();

            if(odt_read_flash(compile_time_addr_low, 64, 256, compile_time_array) != 0)
            {
                return -1;
            }
            else
            {
                ArrayList<Byte> compile_time_substring = new ArrayList<>();
                // Bytes are kept up to the first zero; a string with no zero in its 64 bytes is
                // kept whole.
                for(int i=0; i<compile_time_array.size(); i++) {
                    if(compile_time_array.get(i) == 0) break;
                    compile_time_substring.add(compile_time_array.get(i));
                }
                // compile_time_array can be reused because odt_read_flash clears its output list
                // first.
                if(odt_read_flash(compile_time_addr_high, 64, 256, compile_time_array) != 0)
                {
                    return -1;
                }
                else
                {
                    ArrayList<Byte> compile_date_substring = new ArrayList<>();
                    for(int i=0; i<compile_time_array.size(); i++) {
                        if(compile_time_array.get(i) == 0) break;
                        compile_date_substring.add(compile_time_array.get(i));
                    }

                    try
                    {
                        String time = new String(Message.toPrimitives(compile_date_substring), "UTF-8");
                        String date = new String(Message.toPrimitives(compile_time_substring), "UTF-8");
                        // The text from the first address comes first, then a space, then the text
                        // from the second address. Date.parse throws on text it cannot read, and
                        // the catch turns that into -1.
                        return Date.parse(String.format("%s %s",date,time));
                    }
                    catch (Exception ex)
                    {
                        return -1;
                    }
                }
            }
        }
        else
        {
            return -1;
        }
    }

    /**
     * Fills out with len bytes read from flash at addr. It sets the read area once and then issues
     * one read-data command per block, ceil(len/256) of them: len 4 needs 1 and len 300 needs 2.
     */
    private int odt_read_flash(int addr, int len, int block_size, ArrayList<Byte> out)
    {
        out.clear();
        // the device is always addressed in 256-byte blocks
        int ret = odt_cmd_set_flash_read_area(addr, len, 256);

        if(ret != 0) return -1;

        for(int j=0; j<(len + 255)/256; j++)
        {
            ArrayList<Byte> block = new ArrayList<>();
            if(odt_cmd_read_flash_data(block) != 0)
            {
                return -1;
            }
            for(int i=0; i<block.size();i++)
            {
                out.add(block.get(i));
            }
        }
        // The total must match len exactly, so a 4-byte read succeeds only if the device answers
        // with a 4-byte block, not a padded 256-byte one.
        if(out.size() == len)
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }

    // Each answer command code is the request code plus 0x100.
    public int odt_cmd_write_flash_data(byte[] block_data)
    {
        // Sends one chunk into the area set by odt_cmd_set_flash_write_area. Success also requires
        // the first byte of the answer payload to be 0.
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();
        cmd_tx.msg_create((short) 0x121, msg_seq, (byte) 0, block_data);
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if(ret != 0 || cmd_rx.msg_head.cmd != 0x221 || cmd_rx.msg_body.content[0] != 0)
        {
            return -1;
        }
        return 0;


    }


    /**
     * Tells the device where the following odt_cmd_write_flash_data chunks go. The 16-byte payload
     * holds start_addr, len, block_size and a zero word, each low byte first, so start_addr
     * 0x0003F000 is sent as 00 F0 03 00.
     */
    public int odt_cmd_set_flash_write_area(int start_addr, int len, int block_size)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        ArrayList<Byte> data = new ArrayList<>();

        data.add((byte)(start_addr & 0xff));
        data.add((byte)((start_addr >> 8) & 0xff));
        data.add((byte)((start_addr >> 16) & 0xff));
        data.add((byte)((start_addr >> 24) & 0xff));
        data.add((byte)(len & 0xff));
        data.add((byte)((len >> 8) & 0xff));
        data.add((byte)((len >> 16) & 0xff));
        data.add((byte)((len >> 24) & 0xff));
        data.add((byte)(block_size & 0xff));
        data.add((byte)((block_size >> 8) & 0xff));
        data.add((byte)((block_size >> 16) & 0xff));
        data.add((byte)((block_size >> 24) & 0xff));
        data.add((byte)(0 /*sector_offset*/ & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 8) & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 16) & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 24) & 0xff));

        cmd_tx.msg_create((short) 0x120, msg_seq, (byte) 0, Message.toPrimitives(data));

        // The answer wait is 500 ms plus 100 ms per full 4096 bytes, capped at 30000. len 65536
        // gives 2100 ms, and len 1,228,800 gives 30500, which is cut to 30000.
        int wait_ms = 500 + (len/4096)*100;

        int ret = odt_transmit(cmd_tx, cmd_rx, ((wait_ms<30000)? wait_ms:30000));
        if( ret != 0 || cmd_rx.msg_head.cmd != 0x220 )
        {
            return -1;
        }
        return 0;
    }

    /**
     * Same 16-byte layout as the write-area command, sent with a fixed 1000 ms wait. It must come
     * before the odt_cmd_read_flash_data calls it governs.
     */
    public int odt_cmd_set_flash_read_area(int start_addr, int len, int block_size)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        ArrayList<Byte> data = new ArrayList<>();

        data.add((byte)(start_addr & 0xff));
        data.add((byte)((start_addr >> 8) & 0xff));
        data.add((byte)((start_addr >> 16) & 0xff));
        data.add((byte)((start_addr >> 24) & 0xff));
        data.add((byte)(len & 0xff));
        data.add((byte)((len >> 8) & 0xff));
        data.add((byte)((len >> 16) & 0xff));
        data.add((byte)((len >> 24) & 0xff));
        data.add((byte)(block_size & 0xff));
        data.add((byte)((block_size >> 8) & 0xff));
        data.add((byte)((block_size >> 16) & 0xff));
        data.add((byte)((block_size >> 24) & 0xff));
        data.add((byte)(0 /*sector_offset*/ & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 8) & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 16) & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 24) & 0xff));

        cmd_tx.msg_create((short) 0x122, msg_seq, (byte) 0, Message.toPrimitives(data));
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if( ret != 0 || cmd_rx.msg_head.cmd != 0x222 )
        {
            return -1;
        }
        return 0;
    }

    /**
     * Clears block_data, then copies as many payload bytes as the answer header's length field
     * gives.
     */
    public int odt_cmd_read_flash_data(ArrayList<Byte> block_data)
    {
        block_data.clear();
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        cmd_tx.msg_create((short) 0x123, msg_seq, (byte) 0, new byte[0]);
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if( ret != 0 || cmd_rx.msg_head.cmd != 0x223 )
        {
            return -1;
        }

        for(int k=0;k<cmd_rx.msg_head.length;k++)
        {
            block_data.add(cmd_rx.msg_body.content[k]);
        }
        return 0;
    }

    /**
     * Unlike the other commands, it passes 1 as the third msg_create argument and waits only 500
     * ms. The payload is appended to t_handshake without clearing it, so callers pass an empty
     * list, as update and getPvInfo do, to keep the mode at offset 40.
     */
    public int odt_cmd_handshake(ArrayList<Byte> t_handshake)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        cmd_tx.msg_create((short) 0x110, msg_seq, (byte) 1, new byte[0]);
        int ret = odt_transmit(cmd_tx, cmd_rx, 500);
        if(ret != 0 || cmd_rx.msg_head.cmd != 0x210)
        {
            return -1;
        }
        for(int i=0; i<cmd_rx.msg_head.length; i++)
        {
            t_handshake.add(cmd_rx.msg_body.content[i]);
        }
        return 0;
    }
    public int odt_cmd_end_and_reboot()
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        cmd_tx.msg_create((short) 0x124, msg_seq, (byte) 0, new byte[0]);
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if(ret != 0 || cmd_rx.msg_head.cmd != 0x224)
        {
            return -1;
        }
        return 0;
    }
    /**
     * Stores the first four answer payload bytes as one int in id[0]; id needs at least one
     * element.
     */
    public int odt_cmd_read_flash_id(int[] id)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        cmd_tx.msg_create((short) 0x125, msg_seq, (byte) 0, new byte[0]);
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if(ret != 0 || cmd_rx.msg_head.cmd != 0x225)
        {
            return -1;
        }
        id[0] = Message.bytesToInt(cmd_rx.msg_body.content, 0);
        return 0;
    }
    /**
     * Works like odt_cmd_read_flash_id with command 0x126, and the result goes to sr[0].
     */
    public int odt_cmd_read_flash_sr(int[] sr)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        cmd_tx.msg_create((short) 0x126, msg_seq, (byte) 0, new byte[0]);
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if(ret != 0 || cmd_rx.msg_head.cmd != 0x226)
        {
            return -1;
        }
        sr[0] = Message.bytesToInt(cmd_rx.msg_body.content, 0);
        return 0;
    }
    /**
     * Sends sr as four bytes, low byte first.
     */
    public int odt_cmd_write_flash_sr(int sr)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        cmd_tx.msg_create((short) 0x127, msg_seq, (byte) 0, new byte[]{
                (byte)(sr & 0xff),
                (byte)((sr >> 8) & 0xff),
                (byte)((sr >> 16) & 0xff),
                (byte)((sr >> 24) & 0xff)
        });
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if(ret != 0 || cmd_rx.msg_head.cmd != 0x227)
        {
            return -1;
        }
        return 0;
    }
    /**
     * Same 16-byte layout as the flash-area commands, except that the third word is sector_offset
     * as given and the fourth word is zero.
     */
    public int odt_cmd_set_ram_write_area(int start_addr, int len, int sector_offset)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        ArrayList<Byte> data = new ArrayList<>();

        data.add((byte)(start_addr & 0xff));
        data.add((byte)((start_addr >> 8) & 0xff));
        data.add((byte)((start_addr >> 16) & 0xff));
        data.add((byte)((start_addr >> 24) & 0xff));
        data.add((byte)(len & 0xff));
        data.add((byte)((len >> 8) & 0xff));
        data.add((byte)((len >> 16) & 0xff));
        data.add((byte)((len >> 24) & 0xff));
        data.add((byte)(sector_offset & 0xff));
        data.add((byte)((sector_offset >> 8) & 0xff));
        data.add((byte)((sector_offset >> 16) & 0xff));
        data.add((byte)((sector_offset >> 24) & 0xff));
        data.add((byte)(0 /*sector_offset*/ & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 8) & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 16) & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 24) & 0xff));

        cmd_tx.msg_create((short) 0x128, msg_seq, (byte) 0, Message.toPrimitives(data));
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if( ret != 0 || cmd_rx.msg_head.cmd != 0x228 )
        {
            return -1;
        }
        return 0;
    }
    /**
     * Sends one chunk of RAM data; unlike the flash variant, only the answer code is checked.
     */
    public int odt_cmd_write_ram_data(byte[] block_data)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        cmd_tx.msg_create((short) 0x129, msg_seq, (byte) 0, block_data);
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if( ret != 0 || cmd_rx.msg_head.cmd != 0x229 )
        {
            return -1;
        }
        return 0;
    }
    /**
     * Same layout as odt_cmd_set_ram_write_area, sent under command 0x12A.
     */
    public int odt_cmd_set_ram_read_area(int start_addr, int len, int sector_offset)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        ArrayList<Byte> data = new ArrayList<>();

        data.add((byte)(start_addr & 0xff));
        data.add((byte)((start_addr >> 8) & 0xff));
        data.add((byte)((start_addr >> 16) & 0xff));
        data.add((byte)((start_addr >> 24) & 0xff));
        data.add((byte)(len & 0xff));
        data.add((byte)((len >> 8) & 0xff));
        data.add((byte)((len >> 16) & 0xff));
        data.add((byte)((len >> 24) & 0xff));
        data.add((byte)(sector_offset & 0xff));
        data.add((byte)((sector_offset >> 8) & 0xff));
        data.add((byte)((sector_offset >> 16) & 0xff));
        data.add((byte)((sector_offset >> 24) & 0xff));
        data.add((byte)(0 /*sector_offset*/ & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 8) & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 16) & 0xff));
        data.add((byte)((0 /*sector_offset*/ >> 24) & 0xff));

        cmd_tx.msg_create((short) 0x12A, msg_seq, (byte) 0, Message.toPrimitives(data));
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if( ret != 0 || cmd_rx.msg_head.cmd != 0x22A )
        {
            return -1;
        }

        return 0;
    }
    public int odt_cmd_read_ram_data(byte[] block_data)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        cmd_tx.msg_create((short) 0x12B, msg_seq, (byte) 0, new byte[0]);
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if( ret != 0 || cmd_rx.msg_head.cmd != 0x22B )
        {
            return -1;
        }

        // Arrays.copyOf pads with zeros if the header length exceeds the content array. Only
        // min(reply, buffer) bytes are copied, so extra reply bytes are dropped and a short reply
        // leaves the rest of block_data unchanged.
        byte[] received = Arrays.copyOf( cmd_rx.msg_body.content, cmd_rx.msg_head.length );
        System.arraycopy(received, 0, block_data, 0, Math.min(received.length, block_data.length));
        return 0;
    }
    /**
     * Sends jump_addr as four bytes, low byte first.
     */
    public int odt_cmd_ram_jump(int jump_addr)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        cmd_tx.msg_create((short) 0x12C, msg_seq, (byte) 0, new byte[]{
                (byte)(jump_addr & 0xff),
                (byte)((jump_addr >> 8) & 0xff),
                (byte)((jump_addr >> 16) & 0xff),
                (byte)((jump_addr >> 24) & 0xff)
        });
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if( ret != 0 || cmd_rx.msg_head.cmd != 0x22C )
        {
            return -1;
        }
        return 0;
    }
    /**
     * The payload is mcu_flash_cmd followed by mcu_flash_data.
     */
    public int odt_cmd_switch_flash(byte[] mcu_flash_cmd, byte[] mcu_flash_data)
    {
        Message cmd_tx = new Message();
        Message cmd_rx = new Message();

        byte[] data = mergeByteArray(mcu_flash_cmd, mcu_flash_data);
        cmd_tx.msg_create((short) 0x12F, msg_seq, (byte) 0, data);
        int ret = odt_transmit(cmd_tx, cmd_rx, 1000);
        if( ret != 0 || cmd_rx.msg_head.cmd != 0x22F )
        {
            return -1;
        }

        return 0;
    }

    /**
     * Runs the same handshake and mode-to-address choice as update, reads 4 bytes at that address
     * and formats them as two signed 16-bit values separated by a comma. Any failure returns an
     * empty string.
     */
    public String getPvInfo() {
        ArrayList<Byte> handshake = new ArrayList<>();
        if(odt_cmd_handshake(handshake) != 0)
        {
            return "";
        }
        Log.d(Odt_api.class.getName(), "握手为0");
        int current_mode = Message.bytesToInt(Message.toPrimitives(handshake), 40);

        Log.d(Odt_api.class.getName(), "msg=" + current_mode);

        int flash_mode_addr = 0;
        switch(current_mode)
        {
            case 0x49004080:
                flash_mode_addr = 0x0003F000;
                break;
            case 0x49014080:
            case 0x49014480:
            case 0x49114480:
            case 0x49214480:
                flash_mode_addr = 0x0;
                break;
            case 0x49014180:
                Log.e(Odt_api.class.getName(), ("odt_cmd_write_flash_datagg返回-1"));
                return "";
            default:
                flash_mode_addr = 0x000FF000;
                break;
        }

        ArrayList<Byte> flash_mode_list = new ArrayList<>();
        if(odt_read_flash(flash_mode_addr, 4, 256, flash_mode_list) != 0)
        {
            return "";
        }
        // Each value is little-endian: byte 1 is high and byte 0 low, then byte 3 high and byte 2
        // low. Bytes 10 00 FF FF give "16,-1", since (-1 << 8) + 255 = -1.
        return ""+ (int)(short) (((short)flash_mode_list.get(1).byteValue() << 8) + (0xff & (short)(flash_mode_list.get(0).byteValue()))) +
                "," + (int)(short) (((short)flash_mode_list.get(3).byteValue() << 8) + (0xff & (short)(flash_mode_list.get(2)).byteValue()));
    }
}
