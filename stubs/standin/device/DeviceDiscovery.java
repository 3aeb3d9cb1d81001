/*
 * Stand-in for the network player: its discovery answer. Listens on the loopback broadcast address
 * 127.255.255.255, UDP port 39999, and answers each probe of the app with the device's announcement
 * (host, port 38090, mpdService, mpdConfig, name, model, ...) sent to that same loopback broadcast
 * address, where every discovery socket of the app receives it. The app is pointed here with the
 * system property solink.discovery.address=127.255.255.255 (its default is the app's multicast
 * group). Part of the device stand-in program (DeviceStandIn); sends nothing off this machine.
 */
package standin.device;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceDiscovery implements Runnable {
    public static final String ADDRESS = "127.255.255.255";
    public static final int PORT = 39999;

    private final DatagramSocket listen;
    private final DatagramSocket send;
    private final byte[] announcement;
    private final int devicePort;

    private DeviceDiscovery(String host, int devicePort) throws IOException {
        this.devicePort = devicePort;
        listen = new DatagramSocket(null);
        listen.setReuseAddress(true);
        listen.bind(new InetSocketAddress(InetAddress.getByName(ADDRESS), PORT));
        send = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        send.setBroadcast(true);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("mpd_dsd", "0");
        config.put("mpd_pcm_rate", "0");
        config.put("mpd_pcm_precision", "0");
        config.put("mpd_pcm_priority", "0");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("uuid", "standin-device-0001");
        a.put("host", host);
        a.put("mac", "02:00:00:00:00:01");
        a.put("port", devicePort);
        a.put("cla", 0);
        a.put("mpdService", 0);
        a.put("mpdConfig", config);
        a.put("name", "Solink 播放机");
        a.put("model", "SL-1");
        a.put("ver", "1.0.17");
        announcement = new Gson().toJson(a).getBytes(StandardCharsets.UTF_8);
    }

    /** Answers probes until the program ends; a port already taken is reported and skipped. */
    public static DeviceDiscovery start(String host, int devicePort) {
        try {
            DeviceDiscovery d = new DeviceDiscovery(host, devicePort);
            Thread t = new Thread(d, "device-discovery");
            t.setDaemon(true);
            t.start();
            return d;
        } catch (IOException e) {
            System.err.println("device stand-in: no discovery answer: " + e);
            return null;
        }
    }

    public void stop() {
        listen.close();
        send.close();
    }

    @Override
    public void run() {
        byte[] buf = new byte[1024];
        while (!listen.isClosed()) {
            try {
                DatagramPacket dp = new DatagramPacket(buf, buf.length);
                listen.receive(dp);
                if (isProbe(new String(buf, 0, dp.getLength(), StandardCharsets.UTF_8))) {
                    send.send(new DatagramPacket(announcement, announcement.length,
                            InetAddress.getByName(ADDRESS), PORT));
                }
            } catch (IOException e) {
                if (!listen.isClosed()) {
                    System.err.println("device stand-in: discovery: " + e);
                }
            }
        }
    }

    /** A probe is any JSON object that is not an announcement (ours come back here too). */
    private boolean isProbe(String text) {
        try {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            return !(o.has("port") && o.get("port").getAsInt() == devicePort && o.has("uuid"));
        } catch (RuntimeException e) {
            return false;
        }
    }
}
