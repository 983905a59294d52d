/*
 * Runs a JDK HttpServer on a free local port and points the app at it through the ServerSetting
 * system property. The server's handler records each raw request body in lastBody and replies with
 * whatever answer holds. request sets that reply, sends one form request for the recommend list
 * through NetManager, and blocks for the result. The tests then parse the recorded body, or
 * inspect the returned entity and the thrown error.
 */
package com.baidu.nani.corelib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.NaniAccountData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.util.Md5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's HTTP layer (NetManager over NetClient) against a small local server: what a form request
 * carries and how it is signed, and how the answer's error_code decides between data and error.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String lastBody;
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the body in chunks until read stops returning a positive count; an empty
                // body leaves lastBody as "".
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                lastBody = body.toString("UTF-8");
            }
            // answer has to be set before a request arrives, which request does before sending.
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The property sends the app's requests to this server; stopServer clears it again.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop(0);
        // errorCodeDecidesBetweenDataAndError signs an account in, so the account is cleared here
        // for later tests.
        NaniApplication2.setAccountData(null);
    }

    /**
     * Splits on & and then on the first = of each pair, decoding both sides. TreeMap keeps the
     * keys sorted, the same order the signature is built in.
     */
    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private Object request(String answer) {
        this.answer = answer;
        // pn=2 and an empty value are both added, so one request shows a kept and a dropped
        // parameter.
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/nani/recommend/list")
                .addParam("pn", "2")
                .addParam("empty", "")
                .setType(BaseEntityWrapper.class)
                .build()).blockingFirst();
    }

    @Test
    public void formRequestCarriesCommonParamsAndSignature() throws Exception {
        request("{\"error_code\":\"0\"}");
        Map<String, String> params = parseForm(lastBody);
        assertEquals("2", params.get("pn"));
        assertEquals("nani", params.get("subapp_type"));
        assertEquals("2", params.get("_client_type"));
        // Empty values are dropped; sign is the MD5 of the other pairs sorted by name, then the salt.
        assertFalse(params.containsKey("empty"));
        // sign is removed first because it is not part of its own source string.
        String sign = params.remove("sign");
        StringBuilder source = new StringBuilder();
        // Pairs are joined with no separator between them. For example, _client_type=2 and pn=2
        // alone would give _client_type=2pn=2, since '_' sorts before 'p', and then the salt is
        // appended.
        for (Map.Entry<String, String> pair : params.entrySet()) {
            source.append(pair.getKey()).append('=').append(pair.getValue());
        }
        assertEquals(Md5Util.md5(source + "SIGN_SALT_PLACEHOLDER"), sign);
    }

    @Test
    public void errorCodeDecidesBetweenDataAndError() {
        AccountData account = new AccountData();
        account.mNaniAccountData = new NaniAccountData();
        account.mNaniAccountData.user = new NaniAccountData.UserData();
        account.mNaniAccountData.user.uid = "7";
        // A signed-in account is needed to see the tbs being replaced, and to show that the error
        // below does not sign it out.
        NaniApplication2.setAccountData(account);

        BaseEntityWrapper ok = (BaseEntityWrapper) request("{\"error_code\":\"0\",\"tbs\":\"fresh-tbs\"}");
        assertEquals("0", ok.getError_code());
        // A tbs in any answer replaces the signed-in account's.
        assertEquals("fresh-tbs", NaniApplication2.getTbs());

        try {
            request("{\"error_code\":\"110000\",\"error_msg\":\"please sign in\"}");
            throw new AssertionError("a non-zero error_code must fail the request");
        } catch (RuntimeException e) {
            // The test expects the BaseException as the cause of the RuntimeException that
            // blockingFirst throws.
            BaseException error = (BaseException) e.getCause();
            assertEquals("110000", error.getErrorCode());
            assertEquals("please sign in", error.getMessage());
        }
        // Error 110000, despite its sign-in message, leaves the account signed in.
        assertTrue(NaniApplication2.isLoggedIn());
    }
}
