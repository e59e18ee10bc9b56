/*
 * Runs a JDK HttpServer on the loopback address at a free port, with three paths. /echo answers
 * 200 with the request body, /fail answers 500 and /empty answers 204, neither with a body. Each
 * test posts to one of them through HttpPoster and checks the returned count or negative code and
 * what reached the output stream.
 */
package com.lanvivo.mobilesafe.opti.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            // The length is the body size; the -1 used on the other paths means no response body.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/fail", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.createContext("/empty", ex -> {
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void copiesTwoHundredBodyAndCountsBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] payload = "a=1&b=2".getBytes();
        // "a=1&b=2" is 7 bytes, so a full echo returns 7 and writes the same bytes to out.
        assertEquals(payload.length, HttpPoster.post(new DefaultHttpClient(), base + "/echo", payload, out, null));
        assertArrayEquals(payload, out.toByteArray());
    }

    @Test
    public void errorResultsAreNegative() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(-8, HttpPoster.post(new DefaultHttpClient(), base + "/fail", new byte[1], out, null));
        assertEquals(-7, HttpPoster.post(new DefaultHttpClient(), base + "/empty", new byte[1], out, null));
        int closedPort;
        // The port is taken and released at once, so a connection to it is expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // refused: -3 where the client wraps it in HttpHostConnectException (Android's), -5 as a plain I/O error (4.5's)
        int refused = HttpPoster.post(new DefaultHttpClient(), "http://127.0.0.1:" + closedPort + "/", new byte[1], out, null);
        assertTrue(refused == -3 || refused == -5);
        // None of the failing posts wrote any bytes to the output stream.
        assertEquals(0, out.size());
    }
}
