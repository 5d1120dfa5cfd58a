/*
 * Checks how HttpCallback routes Retrofit answers, using a local HTTP server that returns fixed
 * JSON bodies. Status "200" must give one success call with the data and message. Status 30005
 * must give a failure call with code and message, followed by a failure call that carries the
 * data. A refused connection must give one failure with code 500001. The callbacks arrive on the
 * main looper, so each test pumps Robolectric's main looper until the recorder holds the expected
 * number of calls.
 */
package com.pursuedream.huake.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.yx.httplibrary.Http;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {
    /**
     * Its one field is filled from the "name" key inside "datas".
     */
    static class Item {
        String name;
    }

    interface Api {
        @GET("ok")
        retrofit2.Call<MyJsonResult<Item>> ok();

        @GET("unbound")
        retrofit2.Call<MyJsonResult<Item>> unbound();
    }

    /** Records each callback as text, in the order they arrive. */
    static class Recorder extends HttpCallback<Item> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void success(Item data, String msg) {
            calls.add("success " + data.name + " " + msg);
        }

        @Override
        public void fail(String code, String msg) {
            calls.add("fail " + code + " " + msg);
        }

        @Override
        public void fail(String code, Item data) {
            calls.add("failData " + code + " " + (data == null ? null : data.name));
        }
    }

    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress before
        // the API is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ok", "{\"status\":\"200\",\"message\":\"done\",\"datas\":{\"name\":\"tom\"}}");
        answer("/unbound", "{\"status\":\"30005\",\"message\":\"no phone\",\"datas\":{\"name\":\"openid-1\"}}");
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void answer(String path, String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private Api api(int port) {
        // Initialises the shared client again with this server's base URL, so each test points it
        // at its own port.
        Http.initHttpTwo("http://127.0.0.1:" + port + "/");
        return Http.httpTwo.createApi(Api.class);
    }

    /** Runs the main looper until the recorder has n calls (callbacks arrive on the main thread). */
    private static void await(Recorder recorder, int n) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, and then returns without
        // failing; a missing callback then shows up as a wrong list in the assertion.
        for (int i = 0; i < 500 && recorder.calls.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successAndServerFailureAreRoutedByStatus() throws Exception {
        Api api = api(server.getAddress().getPort());

        Recorder ok = new Recorder();
        api.ok().enqueue(ok);
        await(ok, 1);
        assertEquals(List.of("success tom done"), ok.calls);

        Recorder unbound = new Recorder();
        api.unbound().enqueue(unbound);
        // Waits for two calls, because this status produces both failure callbacks.
        await(unbound, 2);
        assertEquals(List.of("fail 30005 no phone", "failData 30005 openid-1"), unbound.calls);
    }

    @Test
    public void networkFailureArrivesAs500001() throws Exception {
        int closedPort;
        // Binding a socket and then closing it leaves a port with nothing listening, so the
        // request is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        Recorder recorder = new Recorder();
        api(closedPort).ok().enqueue(recorder);
        await(recorder, 1);
        // The extra sleep and pump give any second callback time to arrive, so the exact-list
        // check also shows that only one failure came.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fail 500001 好气啊！网络故障！"), recorder.calls);
    }
}
