/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation;

import android.content.Context;
import android.os.Bundle;

import com.ca.mas.core.error.TargetApiException;
import com.ca.mas.foundation.auth.MASAuthenticationProviders;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends the app's requests to the gateway named by the JSON configuration given to start:
 * server.hostname, server.port, server.prefix and server.scheme (https when absent).
 */
public class MAS {
    private static Context context;
    private static JSONObject server;
    private static boolean sslPinningEnabled = true;
    private static MASAuthenticationListener authenticationListener;
    private static final AtomicLong requestIds = new AtomicLong();
    private static final Map<Long, Bundle> cancelled = new HashMap<>();

    public static class RequestCancelledException extends Exception {
        private final Bundle data;

        RequestCancelledException(Bundle data) {
            super("Request cancelled");
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }

    public static void start(Context ctx, JSONObject config) {
        context = ctx.getApplicationContext();
        server = config.optJSONObject("server");
    }

    public static Context getContext() {
        return context;
    }

    public static void setSSLPinningEnabled(boolean enabled) {
        sslPinningEnabled = enabled;
    }

    public static void setAuthenticationListener(MASAuthenticationListener listener) {
        authenticationListener = listener;
    }

    public static void cancelRequest(long requestId, Bundle data) {
        synchronized (cancelled) {
            cancelled.put(requestId, data);
        }
    }

    public static void gatewayIsReachable(final MASCallback<Boolean> callback) {
        new Thread(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(server.getString("hostname"), server.getInt("port")), 5000);
                MASCallback.success(callback, true);
            } catch (Exception e) {
                MASCallback.success(callback, false);
            }
        }).start();
    }

    public static <T> void invoke(final MASRequest request, final MASCallback<MASResponse<T>> callback) {
        new Thread(() -> {
            try {
                MASUser user = MASUser.getCurrentUser();
                if (!request.clientCredential && (user == null || !user.isAuthenticated()) && authenticationListener != null) {
                    long id = requestIds.incrementAndGet();
                    authenticationListener.onAuthenticateRequest(context, id, new MASAuthenticationProviders());
                    Bundle data;
                    synchronized (cancelled) {
                        data = cancelled.remove(id);
                    }
                    if (data != null) {
                        MASCallback.error(callback, new Exception("Request cancelled", new RequestCancelledException(data)));
                        return;
                    }
                }
                if (user != null && user.isAuthenticated()) {
                    request.headers.put("Authorization", "Bearer " + user.getAccessToken());
                }
                MASResponse<T> response = send(request.method, request.uri.toString(), request.headers, request.body);
                if (response.getResponseCode() >= 400) {
                    MASCallback.error(callback, new Exception(response.getResponseMessage(), new TargetApiException(response)));
                } else {
                    MASCallback.success(callback, response);
                }
            } catch (Exception e) {
                MASCallback.error(callback, e);
            }
        }).start();
    }

    /** Sends one request to the gateway and reads the whole answer; JSON bodies are parsed. */
    @SuppressWarnings("unchecked")
    static <T> MASResponse<T> send(String method, String path, Map<String, String> headers, MASRequestBody body) throws Exception {
        if (server == null) {
            throw new IllegalStateException("MAS is not started");
        }
        URL url = new URL(server.optString("scheme", "https") + "://" + server.getString("hostname") + ":"
                + server.getInt("port") + server.optString("prefix", "") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (method.equals("PATCH")) {
            connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            method = "POST";
        }
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body.contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.content);
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            in.close();
        }
        String text = bytes.toString("UTF-8");
        String type = connection.getContentType();
        Object content = type != null && type.contains("json") && !text.isEmpty() ? new JSONTokener(text).nextValue() : text;
        return new MASResponse<>(code, connection.getResponseMessage(), connection.getHeaderFields(), (T) content);
    }
}
