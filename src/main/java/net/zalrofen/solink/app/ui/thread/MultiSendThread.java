/*
 * Sends one multicast announcement per run: a MulticastJsonEntity carrying the group address and
 * the multicast port, serialized to JSON and sent to the same group and port that
 * MultiReceiveThread listens on.
 */
package net.zalrofen.solink.app.ui.thread;

import android.util.Log;

import com.xingen.volleyhelper.utils.GsonUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;
import net.zalrofen.solink.app.volumio.Config;

public class MultiSendThread implements Runnable {

    public MultiSendThread() {
    }

    @Override
    public void run() {
        MulticastJsonEntity entity = new MulticastJsonEntity();
        entity.setHost(MultiReceiveThread.group());
        entity.setPort(Config.MULTICAST_PORT);
        String json = GsonUtils.toJson(entity);
        // The socket is opened for each run, as a sender is run again on every refresh. Sending
        // needs no group membership.
        try (MulticastSocket ms = new MulticastSocket(Config.MULTICAST_PORT)) {
            byte[] buf = json.getBytes();
            // The destination comes from MultiReceiveThread.group(), so a property that overrides
            // the group address moves sender and receiver together.
            DatagramPacket dp = new DatagramPacket(buf, buf.length, InetAddress.getByName(MultiReceiveThread.group()), Config.MULTICAST_PORT);
            ms.send(dp);
            Log.e("zalrofen", "发送的数据：" + new String(dp.getData()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
