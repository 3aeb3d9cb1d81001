package net.zalrofen.solink.app.ui.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.device.DeviceDiscovery;

/**
 * Discovery on this machine: the test JVM points the app's discovery at the loopback broadcast
 * address (solink.discovery.address, set in pom.xml), where the device stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiReceiveThreadTest {

    @Test
    public void keepsTheDeviceAnswerAndDropsAnnouncementsOfOtherPorts() throws Exception {
        assertEquals("127.255.255.255", MultiReceiveThread.group());
        DeviceDiscovery device = DeviceDiscovery.start("127.0.0.1", 38090);
        MultiReceiveThread receiver = new MultiReceiveThread();
        new Thread(receiver).start();
        try {
            // An announcement for another port, as a different service would send.
            byte[] other = "{\"uuid\":\"other\",\"host\":\"127.0.0.1\",\"port\":8080,\"mpdService\":1}"
                    .getBytes(StandardCharsets.UTF_8);
            try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
                s.setBroadcast(true);
                s.send(new DatagramPacket(other, other.length, InetAddress.getByName(MultiReceiveThread.group()), 39999));
            }
            // The app's probe (port 39999) reaches the stand-in, and the receiver too, which drops it.
            new MultiSendThread().run();

            List<MulticastJsonEntity> found = receiver.getMulticastDeviceList();
            for (long end = System.currentTimeMillis() + 2000; found.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                found = receiver.getMulticastDeviceList();
            }
            assertFalse(found.isEmpty());
            for (MulticastJsonEntity e : found) {
                assertEquals(38090, e.getPort());
                assertFalse("other".equals(e.getUuid()));
            }
            MulticastJsonEntity answer = found.get(0);
            assertEquals("127.0.0.1", answer.getHost());
            // mpdService 0 marks a device with MPD: cla becomes 5 whatever the device sent.
            assertEquals(5, answer.getCla());
            assertTrue(answer.getMpdConfig().containsKey("mpd_pcm_rate"));
        } finally {
            receiver.stop();
            if (device != null) {
                device.stop();
            }
        }
    }
}
