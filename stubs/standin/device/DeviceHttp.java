/* Stand-in for the network player: its HTTP JSON-RPC side (written by the browse/play work). */
package standin.device;

public class DeviceHttp {
    public static void start() throws Exception {
    }
}
