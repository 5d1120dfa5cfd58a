/*
 * Checks that the logging interceptor adds the entries of its static bodyMap to outgoing request
 * bodies. A local server keeps the last body and content type it received. serve starts that
 * server, puts a user_session entry into bodyMap and points the shared client at it. Form posts
 * must carry the entry as a field beside their own fields, and multipart uploads must carry it as
 * a named part. A JSON body must pass through unchanged.
 */
package com.yx.httplibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

@RunWith(RobolectricTestRunner.class)
public class LogInterceptorTest {
    interface FormApi {
        @FormUrlEncoded
        @POST("index.php")
        Call<ResponseBody> send(@Field("page") String page);

        @Multipart
        @POST("index.php")
        Call<ResponseBody> upload(@Part MultipartBody.Part file);

        @POST("index.php")
        Call<ResponseBody> json(@Body RequestBody body);
    }

    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
        // bodyMap is static, so it is cleared to keep the session entry out of later tests.
        LogInterceptor.bodyMap.clear();
    }

    @Test
    public void formRequestCarriesTheSessionEntries() throws Exception {
        FormApi api = serve();

        // execute runs synchronously, so received is already filled when it returns.
        int code = api.send("2").execute().code();

        assertEquals(200, code);
        assertTrue(received[0], received[0].contains("page=2"));
        assertTrue(received[0], received[0].contains("user_session=tok123"));
    }

    @Test
    public void uploadsNameTheSessionEntriesAndJsonGoesAsItIs() throws Exception {
        FormApi api = serve();

        api.upload(MultipartBody.Part.createFormData("image", "a.png", RequestBody.create(MediaType.parse("image/png"), "png"))).execute();
        // Multipart parts are named in their Content-Disposition header, which is why the check
        // looks for name="user_session".
        assertTrue(received[0], received[0].contains("name=\"user_session\""));

        api.json(RequestBody.create(MediaType.parse("application/json"), "{\"page\":2}")).execute();
        // The whole body is compared, so any added entry would fail this check, and the content
        // type must still start with application/json.
        assertEquals("{\"page\":2}", received[0]);
        assertTrue(received[1], received[1].startsWith("application/json"));
    }

    /** The server keeps the last body and its type; the app's session entry is set. */
    private final String[] received = new String[2];

    private FormApi serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads until read returns -1 at the end of the request body.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            received[0] = out.toString("UTF-8");
            received[1] = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The entry is put in before the client is built, so every request in the test sees it.
        LogInterceptor.bodyMap.put("user_session", "tok123");
        Http.initHttpTwo("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return Http.httpTwo.createApi(FormApi.class);
    }
}
