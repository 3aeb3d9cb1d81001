/*
 * Wraps one DatagramSocket bound to a local port, with broadcast allowed so the fixed destination
 * may be a broadcast address; close frees the port.
 */
package net.zalrofen.solink.app.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 在本地端口收发 UDP 包, 发往指定地址和端口
 */
public class SocketBroadcaster {

    private final DatagramSocket socket;
    private final InetAddress address;
    private final int destPort;

    public SocketBroadcaster(int localPort, InetAddress address, int destPort) throws IOException {
        // Throws if the local port is already bound.
        this.socket = new DatagramSocket(localPort);
        this.socket.setBroadcast(true);
        this.address = address;
        this.destPort = destPort;
    }

    public void sendPacket(byte[] data) throws IOException {
        socket.send(new DatagramPacket(data, data.length, address, destPort));
    }

    public void recvPacket(byte[] data) throws IOException {
        // Blocks until a packet arrives; bytes beyond the buffer's length are dropped.
        socket.receive(new DatagramPacket(data, data.length));
    }

    public void close() {
        socket.close();
    }
}
