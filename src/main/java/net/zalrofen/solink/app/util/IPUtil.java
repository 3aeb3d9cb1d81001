/*
 * Turns the Wi-Fi IPv4 address, an int with its first octet in the low byte, into dotted text.
 */
package net.zalrofen.solink.app.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class IPUtil {

    /**
     * 本机 Wi-Fi 地址, 点分形式
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
