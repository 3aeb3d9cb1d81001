/*
 * Builds and parses framed packets: a 14-byte little-endian head (magic, cmd, seq, flag, length,
 * and a CRC-32 of the first 10 head bytes), followed by the content and its own CRC-32 when length
 * is nonzero. msg_create fills msg_head and msg_body, and msg_to_array serializes them. For
 * receiving, msg_recv_handler takes one byte at a time and steps a state machine held in msg_step
 * and msg_field_offset. It writes into the same msg_head and msg_body, so sending and receiving on
 * one instance overwrite each other's data.
 */
package net.zalrofen.usb.spv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.CRC32;

public class Message {
    public final int msg_magic = 0x58585542;
    public final static short msg_cmd_type_req = 0x0100;  /* 主机请求DSP  */
    public final static short msg_cmd_type_rsp = 0x0200;  /* DSP应答主机  */
    public final static short msg_cmd_type_ntf = 0x0300;  /* DSP主动通知  */
    public final static short MSG_CMD_HANDSHAKE             = 0x0010;/* 用于建立连接 */

    /* HOST 发起命令 */
    public final static short MSG_CMD_SET_FLASH_WRITE_AREA  = 0x0020;
    public final static short MSG_CMD_WRITE_FLASH_DATA      = 0x0021;
    public final static short MSG_CMD_SET_FLASH_READ_AREA   = 0x0022;
    public final static short MSG_CMD_READ_FLASH_DATA       = 0x0023;
    public final static short MSG_CMD_END_AND_REBOOT        = 0x0024;/* 用于通知目标板写FLASH结束及重启 */
    public final static short MSG_CMD_READ_FLASH_ID         = 0x0025;/* 读FLASH ID */
    public final static short MSG_CMD_READ_FLASH_SR         = 0x0026;/* 读FLASH Status registers*/
    public final static short MSG_CMD_WRITE_FLASH_SR        = 0x0027;/* 写FLASH Status registers*/

    public final static short MSG_CMD_SET_RAM_WRITE_AREA    = 0x0028;/* 用于设定RAM的写入位置 */
    public final static short MSG_CMD_WRITE_RAM_DATA        = 0x0029;
    public final static short MSG_CMD_SET_RAM_READ_AREA     = 0x002A;/* 用于设定RAM的读取位置 */
    public final static short MSG_CMD_READ_RAM_DATA         = 0x002B;
    public final static short MSG_CMD_RAM_JUMP              = 0x002C;

    public final static short MSG_CMD_SWITCH_FLASH          = 0x002F;/* 用于切换FLASH*/
    /**
     * Steps of the receive state machine in wire order; they are compile-time constants, which
     * lets them serve as case labels even though they are not static.
     */
    final int msg_step_magic= 0;
    final int msg_step_cmd  = 1;
    final int msg_step_seq  = 2;
    final int msg_step_flag = 3;
    final int msg_step_length = 4;
    final int msg_step_head_crc = 5;
    final int msg_step_content = 6;
    final int msg_step_body_crc = 7;
    public class msg_head_type {
        public int magic = 0;
        public short cmd = 0;
        public byte seq = 0;
        public byte flag = 0;
        public short length = 0;
        public int crc = 0 ;            /* 仅校验MUG_HEAD_TYPE */
    }
    public class msg_body_type {
        public byte[] content = new byte[0];
        public int crc = 0;             /* 仅校验contens */
    }
    public msg_head_type msg_head = new msg_head_type();
    public msg_body_type msg_body = new msg_body_type();

    /**
     * Reads four bytes little-endian from index, so bytes 01 02 03 04 give 0x04030201; index + 3
     * must lie inside data or an ArrayIndexOutOfBoundsException follows.
     */
    public static int bytesToInt(byte[] data, int index) {
        int result = 0;
        int temp;
        for(int i = 0; i < 4; i ++){
            temp = data[index + 3 - i];
            result = (result << 8) | (temp & 0xff);
        }
        return result;
    }
    public static byte[] toPrimitives(ArrayList<Byte> oBytes) {
        byte[] bytes = new byte[oBytes.size()];

        for (int i = 0; i < oBytes.size(); i++) {
            bytes[i] = oBytes.get(i);
        }

        return bytes;
    }
    public static byte[] intToBytes( int value )
    {
        byte[] src = new byte[4];
        src[0] = (byte) (value & 0xFF);
        src[1] = (byte) ((value>>8) & 0xFF);
        src[2] = (byte) ((value>>16) & 0xFF);
        src[3] = (byte) ((value>>24) & 0xFF);
        return src;
    }
    /**
     * Sets every head field, then computes the head CRC over the first 10 serialized bytes, which
     * leave out the crc slot itself; the other fields must therefore be assigned before the CRC is
     * taken.
     */
    public void msg_create(short cmd, byte seq, byte flag, byte[] content)
    {
        msg_head.magic = msg_magic;
        msg_head.cmd = cmd;
        msg_head.seq = seq;
        msg_head.flag = flag;
        msg_head.length =(short) content.length;
        CRC32 crc32 = new CRC32();
        crc32.update(this.msg_head_to_array(), 0 , 10);
        msg_head.crc = (int)crc32.getValue();
        // With empty content the body is left as it was, but msg_to_array skips the body in that
        // case, so that content never goes on the wire.
        if (msg_head.length != 0) {
            msg_body.content = new byte[msg_head.length];
            msg_body.content = Arrays.copyOf(content, content.length);
            // The same CRC32 object is reused, so it must be reset or the body CRC would also
            // cover the head bytes.
            crc32.reset();
            crc32.update(msg_body.content);
            msg_body.crc = (int)crc32.getValue();
        }
    }
    /**
     * Lays out 14 bytes, each field least significant byte first: magic 0-3, cmd 4-5, seq 6, flag
     * 7, length 8-9, crc 10-13.
     */
    public byte[] msg_head_to_array()
    {
        ArrayList<Byte> head = new ArrayList<>();
        head.add((byte)msg_head.magic); head.add((byte)(msg_head.magic>>>8));
        head.add((byte)(msg_head.magic>>>16)); head.add((byte)(msg_head.magic>>>24));
        head.add((byte)(msg_head.cmd)); head.add((byte)(msg_head.cmd>>>8));

        head.add((byte)(msg_head.seq));
        head.add((byte)(msg_head.flag));
        head.add((byte)(msg_head.length)); head.add((byte)(msg_head.length>>>8));

        head.add((byte)(msg_head.crc)); head.add((byte)(msg_head.crc>>>8));
        head.add((byte)(msg_head.crc>>>16)); head.add((byte)(msg_head.crc>>>24));

        return toPrimitives(head);
    }
    public byte[] msg_body_to_array()
    {
        ArrayList<Byte> body = new ArrayList<>();
        for(int i = 0; i < this.msg_body.content.length; i++){
            body.add(this.msg_body.content[i]);
        }
        body.add((byte)(msg_body.crc)); body.add((byte)(msg_body.crc>>>8));
        body.add((byte)(msg_body.crc>>>16)); body.add((byte)(msg_body.crc>>>24));
        return toPrimitives(body);
    }
    /**
     * Frame size is 14 head bytes plus, when length is nonzero, the content and 4 CRC bytes; 3
     * bytes of content give 14 + 3 + 4 = 21 bytes.
     */
    public byte[] msg_to_array()
    {
        ArrayList<Byte> msg = new ArrayList<>();
        byte[] head = this.msg_head_to_array();
        for(int i=0; i < head.length; i++)
            msg.add(head[i]);
        if (msg_head.length != 0) {
            byte[] body = this.msg_body_to_array();
            for (int i = 0; i < body.length; i++) {
                msg.add(body[i]);
            }
        }
        return toPrimitives(msg);
    }
    /**
     * Receive state: which field is being read and how many of its bytes have arrived; both start
     * at 0, the magic step.
     */
    private int msg_step = 0;
    private int msg_field_offset = 0;
    /**
     * Drops any partly received frame, so the next byte is tested as the first magic byte.
     */
    public void msg_recv_init()
    {
        msg_step = msg_step_magic;
        msg_field_offset = 0;
    }
    /**
     * Returns true only for the byte that completes a frame whose CRCs match. The parsed frame
     * then stays in msg_head and msg_body until the next frame overwrites it. A CRC mismatch
     * returns false and restarts the search for the magic.
     */
    public boolean msg_recv_handler(byte recvdata)
    {
        boolean ret = false;
        while (true) {  // continue: the same byte is examined again from the magic step
            switch (msg_step) {
                case msg_step_magic:
                    // At offset 0 a non-matching byte is dropped; at offsets 1-3 a mismatch resets
                    // to 0 and the byte is tried again as a first magic byte, so in the input B B
                    // U X X the second B fails the U test, restarts the match, and the frame is
                    // still found.
                    if (0 == msg_field_offset) {
                        if (recvdata == 'B')
                            msg_field_offset++;
                        break;
                    }
                    if (1 == msg_field_offset) {
                        if (recvdata == 'U')
                            msg_field_offset++;
                        else {
                            msg_field_offset = 0;
                            continue;
                        }
                        break;
                    }
                    if (2 == msg_field_offset) {
                        if (recvdata == 'X')
                            msg_field_offset++;
                        else {
                            msg_field_offset = 0;
                            continue;
                        }
                        break;
                    }
                    if (3 == msg_field_offset) {
                        if (recvdata == 'X') {
                            msg_field_offset = 0;
                            // Head fields are cleared here so nothing from the previous frame
                            // enters the head CRC check.
                            msg_head.magic = msg_magic;
                            msg_head.cmd = 0;
                            msg_head.seq = 0;
                            msg_head.flag = 0;
                            msg_head.length = 0;
                            msg_head.crc = 0;
                            msg_step = msg_step_cmd;
                        } else {
                            msg_field_offset = 0;
                            continue;
                        }
                    }
                    break;
                case msg_step_cmd:
                    if (0 == msg_field_offset) {
                        msg_head.cmd = recvdata;
                        msg_field_offset++;
                    } else if (1 == msg_field_offset) {
                        msg_head.cmd |= (recvdata << 8);

                        msg_field_offset = 0;
                        msg_step = msg_step_seq;
                    }
                    break;
                case msg_step_seq:
                    msg_head.seq = recvdata;
                    msg_step = msg_step_flag;
                    break;
                case msg_step_flag:
                    msg_head.flag = recvdata;
                    msg_step = msg_step_length;
                    break;
                case msg_step_length:
                    if (0 == msg_field_offset) {
                        // Masking with 0xFF stops a low byte of 0x80 or more from sign-extending
                        // into the high byte before the second byte is ORed in.
                        msg_head.length = (short) (recvdata & 0xFF);
                        msg_field_offset++;
                    } else if (1 == msg_field_offset) {
                        msg_head.length |= (recvdata << 8);
                        msg_field_offset = 0;
                        msg_step = msg_step_head_crc;
                    }
                    break;
                case msg_step_head_crc:
                    // recvdata is a signed byte, so 0x80 or more brings set bits above its
                    // position; the masks after the first three bytes clear them, and the fourth
                    // byte's extra bits fall outside the int.
                    msg_head.crc += recvdata << (8 * msg_field_offset);
                    if (0 == msg_field_offset)
                        msg_head.crc &= 0x000000FF;
                    else if (1 == msg_field_offset)
                        msg_head.crc &= 0x0000FFFF;
                    else if (2 == msg_field_offset)
                        msg_head.crc &= 0x00FFFFFF;
                    msg_field_offset++;
                    if (msg_field_offset >= 4) {
                        msg_field_offset = 0;
                        // The CRC is recomputed from the parsed fields over the same 10 bytes that
                        // msg_create covers, so it matches only if cmd, seq, flag and length were
                        // rebuilt exactly as sent.
                        byte[] result = msg_head_to_array();
                        CRC32 crc32 = new CRC32();
                        crc32.update(result, 0 , 10);
                        if ((int)crc32.getValue() == msg_head.crc) {
                            // A head-only frame is complete here, with no body or body CRC to
                            // read; msg_body keeps the previous frame's content.
                            if (msg_head.length == 0) {
                                msg_step = msg_step_magic;
                                ret = true;
                                break;
                            } else {
                                msg_body.content = new byte[msg_head.length];
                            }
                            msg_step = msg_step_content;
                        } else { /* head的校验码错误，放弃重新接收 */
                            // On a bad head CRC, the last CRC byte is examined again as a possible
                            // first magic byte.
                            msg_step = msg_step_magic;
                            continue;
                        }
                    }
                    break;
                case msg_step_content:
                    msg_body.content[msg_field_offset] = recvdata;
                    msg_field_offset++;
                    if (msg_field_offset >= msg_head.length) {
                        msg_field_offset = 0;
                        msg_step = msg_step_body_crc;
                    }
                    break;
                case msg_step_body_crc:
                    // Starting from 0 at the first byte discards the previous frame's CRC; the
                    // masks below clear sign-extension bits just as in the head CRC step.
                    msg_body.crc = (0 == msg_field_offset ? 0 : msg_body.crc) | (recvdata << (8 * msg_field_offset));
                    if (0 == msg_field_offset)
                        msg_body.crc &= 0x000000FF;
                    else if (1 == msg_field_offset)
                        msg_body.crc &= 0x0000FFFF;
                    else if (2 == msg_field_offset)
                        msg_body.crc &= 0x00FFFFFF;
                    msg_field_offset++;
                    if (msg_field_offset >= 4) {
                        msg_field_offset = 0;
                        byte[] result = msg_body_to_array();
                        CRC32 crc32 = new CRC32();
                        crc32.update(msg_body.content);
                        // The step returns to magic before the check, so either outcome leaves the
                        // parser ready for the next frame; on a mismatch, the last CRC byte is
                        // examined again as a magic start.
                        msg_step = msg_step_magic;
                        if ((int)crc32.getValue() == msg_body.crc) {
                            ret = true;
                        } else {
                            continue;
                        }
                    }
                    break;
                default: //一般不会执行到此
                    msg_step = msg_step_magic;
                    break;
            }
            break;
        }
        return ret;
    }
}
