package net.zalrofen.solink.app.ui.thread;

import android.util.Log;

import com.xingen.volleyhelper.utils.GsonUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;

public class MultiSendThread implements Runnable {

    MulticastSocket ms;

    public MultiSendThread() {

        try {
            ms = new MulticastSocket(39999);
            InetAddress group = InetAddress.getByName(MultiReceiveThread.group());
            ms.joinGroup(group);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        MulticastJsonEntity entity = new MulticastJsonEntity();
        entity.setHost(MultiReceiveThread.group());
        // With port 39999, MultiReceiveThread drops this message if it receives it, because it
        // keeps only port 38090.
        entity.setPort(39999);
        String json = GsonUtils.toJson(entity);
        try {
            byte[] buf = json.getBytes();
            DatagramPacket dp = new DatagramPacket(buf, buf.length, InetAddress.getByName(MultiReceiveThread.group()), 39999);
            ms.send(dp);
            Log.e("zalrofen", "发送的数据：" + new String(dp.getData()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
