/*
 * Robolectric tests that run SyrevioClient against a local ServerSocket standing in for the box.
 * The listener turns each callback into text in one shared queue, and next waits for the next
 * entry, so assertions read events in the order they arrived. The first test checks connecting,
 * receiving two newline-ended lines, sending two back, and the disconnect when the box closes. The
 * second test checks that a refused connection reports a disconnect, while stop closes the socket
 * without reporting one.
 */
package com.syrevio.socket.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrevio.socket.hanetinterface.ISyrevioMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The remote talks to the box in UTF-8 lines "command:data"; the managers reconnect on onDisconnect. */
@RunWith(RobolectricTestRunner.class)
public class SyrevioClientTest {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private SyrevioClient client(int port) {
        SyrevioClient client = new SyrevioClient("127.0.0.1", port, RuntimeEnvironment.getApplication());
        client.setSyrevioMessageListener(new ISyrevioMessageListener() {
            @Override public void onMessageReceived(String message) { events.add("message " + message); }
            @Override public void onConnected(String ip, int state) { events.add("connected " + ip + " " + state); }
            @Override public void onDisconnect() { events.add("disconnect"); }
        });
        return client;
    }

    private String next() throws InterruptedException {
        // Returns null after five seconds with no event, which then fails the assertEquals it
        // feeds.
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void connectsExchangesLinesAndReportsThePeerClosing() throws Exception {
        // Port 0 lets the system pick a free port on loopback, the address the client dials.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            SyrevioClient client = client(server.getLocalPort());
            client.start();
            Socket box = server.accept();
            assertEquals("connected 127.0.0.1 1", next());
            assertEquals(1, client.getStatus());

            OutputStream out = box.getOutputStream();
            // Two lines in a single write show that the client splits the stream on newlines.
            out.write("77:41234\n6:54|H4sIAAAA\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            assertEquals("message 77:41234", next());
            assertEquals("message 6:54|H4sIAAAA", next());

            // Accented text checks that outgoing lines are UTF-8 and newline-ended, since readLine
            // decodes them that way.
            client.sendMessage("3:Hát cùng nhau");
            client.sendMessage("87:1");
            BufferedReader in = new BufferedReader(new InputStreamReader(box.getInputStream(), StandardCharsets.UTF_8));
            assertEquals("3:Hát cùng nhau", in.readLine());
            assertEquals("87:1", in.readLine());

            box.close();
            assertEquals("disconnect", next());
            assertEquals(0, client.getStatus());
        }
    }

    @Test
    public void failedConnectReportsDisconnectButStopDoesNot() throws Exception {
        // The probe socket is closed before the client connects, so nothing listens on freePort.
        int freePort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            freePort = probe.getLocalPort();
        }
        client(freePort).start();
        assertEquals("disconnect", next());

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            SyrevioClient client = client(server.getLocalPort());
            client.start();
            Socket box = server.accept();
            assertEquals("connected 127.0.0.1 1", next());
            client.stop();
            // A read of -1 is end of stream: stop closed the client's side of the socket.
            assertEquals(-1, box.getInputStream().read());
            assertEquals(0, client.getStatus());
            // Half a second with no event shows that stop reported no disconnect.
            assertNull(events.poll(500, TimeUnit.MILLISECONDS));
        }
    }
}
