package io.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.JavaOnlyMap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The MAS modules as JavaScript calls them, against a local gateway on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class MasModulesTest {
    private HttpServer gateway;
    private String lastDnaHeader;
    private MasSdkModule sdk;
    private MasUserModule user;

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean bearer(HttpExchange exchange) {
        return "Bearer tok-1".equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    @Before
    public void startGateway() throws IOException {
        gateway = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        gateway.createContext("/auth/oauth/v2/token", ex -> {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            lastDnaHeader = ex.getRequestHeaders().getFirst("dna");
            if (form.contains("password=secret")) answer(ex, 200, "{\"access_token\":\"tok-1\"}");
            else answer(ex, 401, "{\"error\":\"invalid_grant\"}");
        });
        gateway.createContext("/openid/connect/v1/userinfo", ex -> answer(ex, bearer(ex) ? 200 : 401,
                "{\"sub\":\"12345678900\",\"nickname\":\"Ana\",\"email\":\"ana@example.com\",\"family_name\":\"device-9\"}"));
        gateway.createContext("/accounts", ex -> answer(ex, bearer(ex) ? 200 : 401,
                bearer(ex) ? "{\"balance\":10}" : "{\"status\":\"denied\"}"));
        gateway.start();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        sdk = new MasSdkModule(context);
        user = new MasUserModule(context);
        sdk.startWithJSON("{\"server\":{\"hostname\":\"localhost\",\"port\":" + gateway.getAddress().getPort()
                + ",\"scheme\":\"http\"}}", args -> { });
    }

    @After
    public void stopGateway() throws InterruptedException {
        user.logout(true, new TestPromise());
        gateway.stop(0);
    }

    private TestPromise login(String password) throws InterruptedException {
        TestPromise promise = new TestPromise();
        user.loginWithUserName("12345678900", password, promise);
        return promise.await();
    }

    @Test
    public void storageSavesReadsAndDeletesUnderOneMode() throws Exception {
        MasStorageModule storage = new MasStorageModule();
        assertEquals("save successful", saved(storage, "pin", "4321"));
        TestPromise read = new TestPromise();
        storage.get("pin", read);
        assertEquals("4321", read.await().value);

        // getAllKeys lists the mode that save writes under, as an array the bridge can pass.
        TestPromise keys = new TestPromise();
        storage.getAllKeys(null, keys);
        assertEquals("pin", ((ReadableArray) keys.await().value).getString(0));

        TestPromise deleted = new TestPromise();
        storage.delete("pin", deleted);
        assertEquals("delete successful", deleted.await().value);
        TestPromise gone = new TestPromise();
        storage.get("pin", gone);
        assertNull(gone.await().value);
    }

    private static Object saved(MasStorageModule storage, String key, String value) throws InterruptedException {
        TestPromise promise = new TestPromise();
        storage.save(key, value, promise);
        return promise.await().value;
    }

    @Test
    public void loginResolvesTheUsersFields() throws Exception {
        ReadableMap map = (ReadableMap) login("secret").value;
        assertEquals("tok-1", map.getString("access_token"));
        assertEquals("12345678900", map.getString("cpf"));
        assertEquals("device-9", map.getString("deviceId"));

        TestPromise info = new TestPromise();
        user.getUserInfo(info);
        assertEquals("tok-1", ((ReadableMap) info.await().value).getString("accessToken"));
    }

    @Test
    public void wrongPasswordRejectsWithNullCode() throws Exception {
        TestPromise promise = login("wrong");
        assertTrue(promise.rejected);
        assertNull(promise.code);
        assertTrue(promise.message.contains("invalid_grant"));
    }

    @Test
    public void dnaLoginSendsTheDnaAndRejectsWithTheHttpCode() throws Exception {
        TestPromise promise = new TestPromise();
        user.loginWithDNAAndOTP("12345678900", "wrong", "dna-xyz", "otp", "uuid", "acc", promise);
        promise.await();
        assertEquals("dna-xyz", lastDnaHeader);
        assertEquals("401", promise.code);
        assertEquals("invalid_grant", promise.userInfo.getMap("data").getString("error"));
    }

    @Test
    public void getResolvesTheBodyForASignedInUser() throws Exception {
        login("secret");
        TestPromise promise = new TestPromise();
        sdk.get("/accounts", new JavaOnlyMap(), null, promise);
        assertEquals(10, ((ReadableMap) promise.await().value).getInt("balance"));
    }

    @Test
    public void clientRequestRefusedByTheGatewayRejectsWithItsBody() throws Exception {
        TestPromise promise = new TestPromise();
        sdk.getClient("/accounts", null, null, promise);
        assertEquals("401", promise.await().code);
        assertEquals("denied", promise.userInfo.getMap("data").getString("status"));
    }

    @Test
    public void withoutUserLogoutResolvesAndUserInfoRejects() throws Exception {
        TestPromise promise = new TestPromise();
        user.logout(false, promise);
        assertEquals("User not authenticated", promise.await().value);
        TestPromise info = new TestPromise();
        user.getUserInfo(info);
        assertTrue(info.await().rejected);
    }
}
