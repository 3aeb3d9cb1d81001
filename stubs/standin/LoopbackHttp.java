/*
 * For the HTTP stand-ins in stubs/standin (account, subtitle): starts a server on this machine's loopback
 * address, its handler run on daemon threads with the given name.
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class LoopbackHttp {
    private LoopbackHttp() {
    }

    public static HttpServer start(int port, HttpHandler handler, String threadName) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, threadName);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }
}
