/* Stand-in for the network player: its MPD side (written by the MPD/sound work). */
package standin.device;

public class DeviceMpd {
    public static void start() throws Exception {
    }
}
