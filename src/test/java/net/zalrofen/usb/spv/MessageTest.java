/*
 * Pins down the layout of Message's frame and its byte-by-byte receive parser. A frame is the
 * magic "BUXX", a 16-bit command, a sequence byte, a flag byte, a 16-bit content length and a
 * CRC32 of those ten header bytes, then the content and a CRC32 of the content, with every
 * multi-byte number little endian. msg_recv_handler takes one byte per call and returns true on
 * the byte that completes a frame whose CRCs match. It then leaves the parsed header in msg_head
 * and the content in msg_body.
 */
package net.zalrofen.usb.spv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.zip.CRC32;

/** The bootloader's "BUXX" frame: layout, CRCs and the byte-by-byte parser. */
public class MessageTest {

    private static int crc(byte[] b, int off, int len) {
        CRC32 c = new CRC32();
        c.update(b, off, len);
        // The CRC32 value is narrowed to int so it compares with bytesToInt's result.
        return (int) c.getValue();
    }

    /**
     * Feeds every byte and returns only the last call's result, so true means the final byte
     * completed a good frame.
     */
    private static boolean feed(Message rx, byte[] bytes) {
        boolean done = false;
        for (byte b : bytes) {
            done = rx.msg_recv_handler(b);
        }
        return done;
    }

    @Test
    public void frameIsMagicCmdSeqFlagLengthHeadCrcThenContentAndItsCrc() {
        Message m = new Message();
        m.msg_create((short) 0x121, (byte) 0, (byte) 1, new byte[]{1, 2, 3});
        byte[] f = m.msg_to_array();

        // 21 bytes = 10 header bytes + 4 header CRC + 3 content bytes + 4 content CRC.
        assertEquals(21, f.length);
        // Command 0x121 goes out as 0x21 then 0x01, and the length 3 as 3 then 0.
        assertArrayEquals(new byte[]{'B', 'U', 'X', 'X', 0x21, 0x01, 0, 1, 3, 0}, Arrays.copyOf(f, 10));
        assertEquals(crc(f, 0, 10), Message.bytesToInt(f, 10));
        assertArrayEquals(new byte[]{1, 2, 3}, Arrays.copyOfRange(f, 14, 17));
        assertEquals(crc(new byte[]{1, 2, 3}, 0, 3), Message.bytesToInt(f, 17));
    }

    @Test
    public void emptyFrameIsTheHeaderAlone() {
        Message m = new Message();
        m.msg_create((short) 0x124, (byte) 0, (byte) 0, new byte[0]);
        // With no content there is no content CRC either, so the frame is only the 14-byte header.
        assertEquals(14, m.msg_to_array().length);

        Message rx = new Message();
        assertTrue(feed(rx, m.msg_to_array()));
        assertEquals(0x124, rx.msg_head.cmd);
    }

    @Test
    public void parserFindsAFrameAfterNoiseAndReadsItsContent() {
        Message m = new Message();
        m.msg_create((short) 0x223, (byte) 0, (byte) 0, new byte[]{(byte) 0xAA, 0x55});
        byte[] f = m.msg_to_array();
        // Three bytes of noise, 'B', 'B' and 0, come first. The partial magic makes the parser
        // start over before the real frame.
        byte[] noisy = new byte[f.length + 3];
        noisy[0] = 'B';
        noisy[1] = 'B';
        System.arraycopy(f, 0, noisy, 3, f.length);

        Message rx = new Message();
        assertTrue(feed(rx, noisy));
        assertEquals(0x223, rx.msg_head.cmd);
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55}, rx.msg_body.content);
    }

    @Test
    public void oneParserReadsFrameAfterFrame() {
        Message rx = new Message();
        for (byte[] content : new byte[][]{{1, 2}, {3, 4}}) {
            Message m = new Message();
            m.msg_create((short) 0x223, (byte) 0, (byte) 0, content);
            // The same parser object is reused, so after completing a frame it must be ready to
            // read the next one.
            assertTrue(feed(rx, m.msg_to_array()));
            assertArrayEquals(content, rx.msg_body.content);
        }
    }

    @Test
    public void framesWithABadCrcAreDropped() {
        Message m = new Message();
        m.msg_create((short) 0x221, (byte) 0, (byte) 0, new byte[]{0});

        byte[] badHead = m.msg_to_array();
        // Flipping one bit in the header CRC makes the frame fail its header check.
        badHead[10] ^= 1;
        assertFalse(feed(new Message(), badHead));

        byte[] badBody = m.msg_to_array();
        // Flipping one bit in the last byte breaks the content CRC, so the frame is dropped even
        // though its header is intact.
        badBody[badBody.length - 1] ^= 1;
        assertFalse(feed(new Message(), badBody));
    }

    @Test
    public void intsAreLittleEndian() {
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Message.intToBytes(0x04030201));
        // The bytes 'S', 'P', 'V' and '@', read low byte first, give 0x40565053.
        assertEquals(0x40565053, Message.bytesToInt(new byte[]{'S', 'P', 'V', '@'}, 0));
    }
}
