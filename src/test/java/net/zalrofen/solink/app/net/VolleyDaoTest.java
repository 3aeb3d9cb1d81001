/*
 * Checks how VolleyDao sends a single request: an HttpServer on a free loopback port records the
 * path, Authorization header and body of whatever arrives and answers with a fixed JSON reply
 * containing Chinese text. The test then polls until the success or error callback fires, idling
 * Robolectric's main looper on each pass so Volley can deliver the response.
 */
package net.zalrofen.solink.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** Every device call: POST to http://ip:port/jsonrpc/v2/Method with Basic auth and a JSON body. */
@RunWith(RobolectricTestRunner.class)
public class VolleyDaoTest {

    private HttpServer server;
    /**
     * The handler runs on the server's own threads, so the captured request parts are passed
     * through AtomicReferences to be visible to the test thread.
     */
    private final AtomicReference<String> path = new AtomicReference<>();
    private final AtomicReference<String> auth = new AtomicReference<>();
    private final AtomicReference<String> body = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the test reads back through getAddress
        // when configuring VolleyDao.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            auth.set(exchange.getRequestHeaders().getFirst("Authorization"));
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                is.transferTo(in);
            }
            body.set(in.toString(StandardCharsets.UTF_8));
            // The reply holds non-ASCII text, so the exact comparison below fails if the response
            // bytes are decoded in any charset other than UTF-8.
            byte[] reply = "{\"id\":\"1\",\"result\":{\"name\":\"播放机\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postsTheMethodWithBasicAuthAndReturnsTheReplyText() throws Exception {
        VolleyDao.setConnectParam("127.0.0.1", server.getAddress().getPort(), "user", "pass");
        AtomicReference<String> reply = new AtomicReference<>();
        VolleyDao.getInstance(RuntimeEnvironment.getApplication())
                .postJToService("Device.Login", "{\"id\":\"1\",\"method\":\"Device.Login\"}", reply::set,
                        error -> reply.set("error " + error));

        // The error callback also writes into reply, prefixed with error, so a failure ends the
        // loop early and then shows up in the assertEquals message instead of as a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (reply.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(reply.get());
        assertEquals("{\"id\":\"1\",\"result\":{\"name\":\"播放机\"}}", reply.get());
        assertEquals("/jsonrpc/v2/Device.Login", path.get());
        // Expects an Authorization header in the HTTP Basic scheme, built from the user and
        // password passed to setConnectParam above.
        assertEquals("Basic dXNlcjpwYXNz", auth.get());
        assertEquals("{\"id\":\"1\",\"method\":\"Device.Login\"}", body.get());
        assertEquals("127.0.0.1", VolleyDao.connect_ip);
    }
}
