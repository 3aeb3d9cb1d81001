/*
 * Stand-in for the network player that the app commands: one program for the whole device, its HTTP
 * JSON-RPC side (DeviceHttp) and its MPD side (DeviceMpd), on this machine's loopback address only.
 */
package standin.device;

public class DeviceStandIn {
    public static void main(String[] args) throws Exception {
        DeviceHttp.start();
        DeviceMpd.start();
        Thread.currentThread().join();
    }
}
