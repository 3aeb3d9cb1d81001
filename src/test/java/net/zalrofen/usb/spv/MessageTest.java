/*
 * Restored from this test's compiled class (23:25 build) after the account helper deleted the
 * source by mistake at 23:26; comments and layout were lost. The owner may replace it with the original.
 */
package net.zalrofen.usb.spv;

import java.util.Arrays;
import java.util.zip.CRC32;
import net.zalrofen.usb.spv.Message;
import org.junit.Assert;
import org.junit.Test;

public class MessageTest {
    private static int crc(byte[] b, int off, int len) {
        CRC32 c = new CRC32();
        c.update(b, off, len);
        return (int)c.getValue();
    }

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
        m.msg_create((short)289, (byte)0, (byte)1, new byte[]{1, 2, 3});
        byte[] f = m.msg_to_array();
        Assert.assertEquals((long)21L, (long)f.length);
        Assert.assertArrayEquals((byte[])new byte[]{66, 85, 88, 88, 33, 1, 0, 1, 3, 0}, (byte[])Arrays.copyOf(f, 10));
        Assert.assertEquals((long)MessageTest.crc(f, 0, 10), (long)Message.bytesToInt((byte[])f, (int)10));
        Assert.assertArrayEquals((byte[])new byte[]{1, 2, 3}, (byte[])Arrays.copyOfRange(f, 14, 17));
        Assert.assertEquals((long)MessageTest.crc(new byte[]{1, 2, 3}, 0, 3), (long)Message.bytesToInt((byte[])f, (int)17));
    }

    @Test
    public void emptyFrameIsTheHeaderAlone() {
        Message m = new Message();
        m.msg_create((short)292, (byte)0, (byte)0, new byte[0]);
        Assert.assertEquals((long)14L, (long)m.msg_to_array().length);
        Message rx = new Message();
        Assert.assertTrue((boolean)MessageTest.feed(rx, m.msg_to_array()));
        Assert.assertEquals((long)292L, (long)rx.msg_head.cmd);
    }

    @Test
    public void parserFindsAFrameAfterNoiseAndReadsItsContent() {
        Message m = new Message();
        m.msg_create((short)547, (byte)0, (byte)0, new byte[]{-86, 85});
        byte[] f = m.msg_to_array();
        byte[] noisy = new byte[f.length + 3];
        noisy[0] = 66;
        noisy[1] = 66;
        noisy[2] = 0;
        System.arraycopy(f, 0, noisy, 3, f.length);
        Message rx = new Message();
        Assert.assertTrue((boolean)MessageTest.feed(rx, noisy));
        Assert.assertEquals((long)547L, (long)rx.msg_head.cmd);
        Assert.assertArrayEquals((byte[])new byte[]{-86, 85}, (byte[])rx.msg_body.content);
    }

    @Test
    public void framesWithABadCrcAreDropped() {
        Message m = new Message();
        m.msg_create((short)545, (byte)0, (byte)0, new byte[]{0});
        byte[] badHead = m.msg_to_array();
        badHead[10] = (byte)(badHead[10] ^ 1);
        Assert.assertFalse((boolean)MessageTest.feed(new Message(), badHead));
        byte[] badBody = m.msg_to_array();
        int n = badBody.length - 1;
        badBody[n] = (byte)(badBody[n] ^ 1);
        Assert.assertFalse((boolean)MessageTest.feed(new Message(), badBody));
    }

    @Test
    public void intsAreLittleEndian() {
        Assert.assertArrayEquals((byte[])new byte[]{1, 2, 3, 4}, (byte[])Message.intToBytes((int)67305985));
        Assert.assertEquals((long)1079398483L, (long)Message.bytesToInt((byte[])new byte[]{83, 80, 86, 64}, (int)0));
    }
}
