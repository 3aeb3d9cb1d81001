/*
 * Listens on a multicast group for JSON device announcements, parses each datagram with Gson into
 * a MulticastJsonEntity, and collects the accepted ones in a list. The constructor opens the
 * socket and joins the group. run loops on receive until stop clears the flag and closes the
 * socket. Other threads read copies through getMulticastDeviceList or empty the list with clear.
 * After construction, every access to the list is synchronized on the instance. group() supplies
 * the address that MultiSendThread also sends to.
 */
package net.zalrofen.solink.app.ui.thread;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;

import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;
import net.zalrofen.solink.app.volumio.Config;

public class MultiReceiveThread implements Runnable {
    /**
    * 设备列表
    */
    private ArrayList<MulticastJsonEntity> multiList;
    /**
     * 线程循环标志
     */
    private volatile boolean isRunning = true;
    /**
    * 多播socket
    */
    private MulticastSocket ms;


    /**
     * 多播地址: 239.9.9.9 unless the system property solink.discovery.address names another one
     * (127.255.255.255 reaches the stand-in device on this machine).
     */
    public static String group() {
        // With no such property set, the address is Config.MULTICAST_IP.
        return System.getProperty("solink.discovery.address", Config.MULTICAST_IP);
    }

    /**
     * An IOException here is only printed. If the socket could not be created, ms stays null and
     * run returns at once.
     */
    public MultiReceiveThread() {
        try {
            // 创建线程中的设备列表
            multiList = new ArrayList<>();
            // 创建接收UDP的Socket，指定端口
            ms = new MulticastSocket(Config.MULTICAST_PORT);
            // 创建UDP地址
            InetAddress group = InetAddress.getByName(group());
            ms.joinGroup(group);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // One 1024-byte buffer is reused for every packet, and the string is cut to
        // dp.getLength(). A datagram longer than the buffer is truncated, which would normally
        // make the JSON fail to parse.
        byte[] buf = new byte[1024];
        // Each run starts from an empty list, so entries from an earlier run are dropped.
        synchronized (this) {
            multiList.clear();
        }
        if (ms == null) {
            return;
        }
        while (isRunning) {
            try {
                DatagramPacket dp = new DatagramPacket(buf, 1024);
                //从UDP接收数据
                ms.receive(dp);
                String message = new String(buf, 0, dp.getLength());
                Log.e("zalrofen", "message=" + message);
                Gson gson = new Gson();
                MulticastJsonEntity entity = gson.fromJson(message, MulticastJsonEntity.class);
                // Only entries whose port equals Config.PORT are kept, and the null check skips
                // empty results. cla becomes 5 when mpdService is 0 and 0 for any other value.
                // Duplicate announcements are all added.
                if (entity != null && entity.getPort() == Config.PORT) {
                    if (entity.getMpdService() == 0) {
                        entity.setCla(5);
                    } else {
                        entity.setCla(0);
                    }
                    synchronized (this) {
                        multiList.add(entity);
                    }
                }
            } catch (JsonParseException e) {
                Log.e("zalrofen", "invalid multicast message", e);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The flag is cleared first. Closing the socket then makes a blocked receive throw, and that
     * IOException is caught so the loop can see the flag and exit.
     */
    public void stop() {
        isRunning = false;
        if (ms == null) {
            return;
        }
        try {
            InetAddress group = InetAddress.getByName(group());
            ms.leaveGroup(group);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ms.close();
        }
    }


    /**
     * Description:<获取多播设备列表>
     *
     * @return
     */
    public synchronized ArrayList<MulticastJsonEntity> getMulticastDeviceList() {
        // Returns a copy, so callers can iterate while the receiver keeps adding.
        return new ArrayList<>(multiList);

    }

    /**
     * 清空设备列表
     *
     */
    public synchronized void clear() {
        multiList.clear();
    }
}
