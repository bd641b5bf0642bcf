/*
 * Exercises MXGRemoteModule's GET, form POST and JSON POST calls against an HTTP server on the
 * loopback address, started before each test and stopped after it. The server's one handler
 * records the last request and its body in shared fields and answers "answer from " plus the path.
 * Each test awaits its promise before reading those fields, then checks the method, query, headers
 * and body that were sent. The last test checks how an error status or a refused connection
 * becomes a rejection code.
 */
package com.zenteza.game_hall.mxsdk.rn;

import static com.zenteza.game_hall.AppTestSupport.module;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenteza.game_hall.AppTestSupport;
import com.zenteza.game_hall.AppTestSupport.Js;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/** MXRNRemoteUtil against an HTTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RemoteUtilModuleTest {
    private HttpServer server;
    private String base;
    /**
     * Volatile because the handler writes these fields on the server's thread and the test thread
     * reads them.
     */
    private volatile HttpExchange seen;
    private volatile String seenBody;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Both fields are set before the response goes out, so once the promise settles the
            // test thread can read them.
            seenBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen = exchange;
            String path = exchange.getRequestURI().getPath();
            // "/missing" gives 404, "/broken" gives 500, and any other path, such as "/hall",
            // gives 200.
            int status = path.equals("/missing") ? 404 : path.equals("/broken") ? 500 : 200;
            byte[] body = ("answer from " + path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Built from the port actually bound, since the port is not known until the server is
        // created.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        AppTestSupport.resetProcessState();
    }

    @Test
    public void getSendsTheQueryArgsAndResolvesTheBody() throws Exception {
        Js js = new Js();
        // The query is passed as a JSON string; the expected raw query shows the space in "a b"
        // sent as "+".
        module(MXGRemoteModule.class).netWorkGet(base + "/hall", "{\"room\":\"a b\"}", js.promise);

        assertEquals("answer from /hall", js.await());
        assertEquals("GET", seen.getRequestMethod());
        assertEquals("room=a+b", seen.getRequestURI().getRawQuery());
    }

    @Test
    public void postSendsTheHeadersAndAFormBody() throws Exception {
        Js js = new Js();
        module(MXGRemoteModule.class).netWorkPost(base + "/login", "{\"X-Token\":\"t1\"}", "{\"user\":\"ann\"}", js.promise);

        assertEquals("answer from /login", js.await());
        assertEquals("POST", seen.getRequestMethod());
        assertEquals("t1", seen.getRequestHeaders().getFirst("X-Token"));
        assertEquals("application/x-www-form-urlencoded; charset=utf-8", seen.getRequestHeaders().getFirst("Content-Type"));
        assertEquals("user=ann", seenBody);
    }

    @Test
    public void postWithJsonBodySendsTheFieldsAsJson() throws Exception {
        Js js = new Js();
        module(MXGRemoteModule.class).netWorkPostWithJsonBody(base + "/score", "{}", "{\"score\":\"12\"}", js.promise);

        assertEquals("answer from /score", js.await());
        assertEquals("application/json; charset=utf-8", seen.getRequestHeaders().getFirst("Content-Type"));
        // The body is parsed as JSON, so key order and spacing in the request do not affect the
        // check.
        assertEquals("12", JSONObject.parseObject(seenBody).getString("score"));
    }

    @Test
    public void anErrorStatusOrAFailedConnectionRejects() throws Exception {
        MXGRemoteModule remote = module(MXGRemoteModule.class);
        Js missing = new Js();
        remote.netWorkGet(base + "/missing", "{}", missing.promise);
        Js broken = new Js();
        remote.netWorkPost(base + "/broken", "{}", "{}", broken.promise);
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port with nothing listening, so
        // the request below is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Js refused = new Js();
        remote.netWorkGet("http://127.0.0.1:" + closedPort + "/", "{}", refused.promise);

        // The rejection's code is the HTTP status as a string, and its message is the server's
        // response body.
        assertEquals("404", missing.rejected());
        assertEquals("answer from /missing", missing.error.get("message"));
        assertEquals("500", broken.rejected());
        // A connection that never reaches a server rejects with code "100" rather than an HTTP
        // status.
        assertEquals("100", refused.rejected());
    }
}
