/*
 * Sends real RestClient requests, to the app's API host, an absolute external URL and loopback
 * addresses, and records each callback in calls together with the thread it ran on. client builds
 * every request with the same three params and three callbacks. record tags each entry main or
 * worker, and callback waits for the first entry added after the request was sent. The last test
 * feeds malformed JSON to GSONUtil.
 */
package com.mitaza.lschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.mitaza.lschool.model.BaseBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules the app's requests rest on: RestClient's URLs, params and callbacks; GSONUtil. */
public class RestClientTest extends AppTest {
    /**
     * A concurrent list, because callbacks may be added on a different thread from the one polling
     * it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** A request whose callbacks record which one ran, and whether on the main thread. */
    private RestClient client(String url) {
        // The null-valued none param appears in neither the query nor the form, as the echo test's
        // expected strings show.
        return RestClient.builder().setUrl(url).setParams("id", 7).setParams("word", "hi").setParams("none", null)
                .success(body -> record("success " + body))
                .error((code, msg) -> record("error " + code + " " + msg))
                .failure(() -> record("failure"))
                .build();
    }

    private void record(String call) {
        calls.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + call);
    }

    /** The one callback of the request just sent. */
    private String callback() {
        // The size is taken before waiting, so an entry left by an earlier request is never
        // returned for this one.
        int before = calls.size();
        waitFor("a callback", () -> calls.size() > before);
        return calls.get(before);
    }

    @Test
    public void relativeUrlUsesTheApiHostAndAbsoluteUrlIsKept() {
        client("word/hot").get();
        String hot = callback();
        assertTrue(hot, hot.startsWith("main success {\"code\": 200") && hot.contains("晚安"));
        client("https://route.showapi.com/341-1").get();
        assertTrue(callback().contains("\"showapi_res_body\""));
    }

    @Test
    public void non2xxReachesIErrorAndNoServerReachesIFailure() throws Exception {
        client("no/such/page").post();
        assertEquals("main error 404 Not Found", callback());
        // No server answers at this loopback address, so the request ends in the failure callback,
        // not the error one.
        client("http://127.0.0.1:9/").get();
        assertEquals("main failure", callback());
        // The sleep and idle give any second callback time to arrive. A total of 2 then shows each
        // request ran exactly one callback.
        Thread.sleep(300);
        idle();
        assertEquals(2, calls.size());
    }

    @Test
    public void getSendsParamsInTheQueryAndPostInAForm() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            // The "\\A" delimiter reads the whole body as one token, and an empty body is recorded
            // as an empty string.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + (body.hasNext() ? body.next() : ""));
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            client(url).get();
            assertEquals("main success {}", callback());
            client(url).post();
            callback();
            // GET carries the params in the query with an empty body. POST has a null raw query
            // and the same params form-encoded in the body.
            assertEquals("GET id=7&word=hi ", seen.get(0));
            assertEquals("POST null id=7&word=hi", seen.get(1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void gsonUtilGivesNullForBadOrEmptyJson() {
        GSONUtil<BaseBean> gson = new GSONUtil<>();
        // Includes an array and a non-numeric code. Each input must give null rather than throw.
        for (String bad : new String[]{null, "", " ", "<html>404</html>", "{\"code\":", "[1,2]", "{\"code\":\"abc\"}"}) {
            assertNull(bad, gson.JsonStrToObject(bad, BaseBean.class));
        }
        assertEquals("未开通", gson.JsonStrToObject("{\"code\":403,\"message\":\"未开通\"}", BaseBean.class).message);
    }
}
