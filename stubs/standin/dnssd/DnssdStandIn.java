// Stand-in for a Solink player announcing itself over DNS-SD: a "_solink._tcp" service with the TXT
// keys the app reads (name, model, mac, ver, host), registered through JmDNS bound to this machine's
// loopback (or the address in the system property "dnssd.address").
// Start: java standin.dnssd.DnssdStandIn [port]   (port: the SRV port, by default the Volumio stand-in's 3000)
package standin.dnssd;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class DnssdStandIn implements Closeable {
    public static final String TYPE = "_solink._tcp.local.";
    public static final String INSTANCE = "Solink Player";

    private final JmDNS jmdns;
    private final Map<String, String> txt = new HashMap<>();

    public DnssdStandIn(int port) throws IOException {
        String address = System.getProperty("dnssd.address");
        InetAddress bind = address == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(address);
        jmdns = JmDNS.create(bind, "solink-standin");
        txt.put("name", "Solink");
        txt.put("model", "S1");
        txt.put("mac", "02:00:00:00:00:01");
        txt.put("ver", "1.0.17");
        txt.put("host", bind.getHostAddress());
        jmdns.registerService(ServiceInfo.create(TYPE, INSTANCE, port, 0, 0, txt));
    }

    public Map<String, String> getTxt() {
        return txt;
    }

    @Override
    public void close() throws IOException {
        jmdns.unregisterAllServices();
        jmdns.close();
    }

    public static void main(String[] args) throws Exception {
        DnssdStandIn standIn = new DnssdStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println("DNS-SD stand-in: " + INSTANCE + "." + TYPE + " " + standIn.getTxt());
        Thread.currentThread().join();
    }
}
