/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation;

import android.net.Uri;
import android.util.Pair;

import com.ca.mas.core.oauth.OAuthServerException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Signs in at the gateway's token endpoint with the password grant, then reads the user's
 * claims from its userinfo endpoint with the token it got.
 */
public class MASUser {
    private static MASUser current;
    private final String accessToken;
    private final JSONObject info;
    private boolean locked;

    private MASUser(String accessToken, JSONObject info) {
        this.accessToken = accessToken;
        this.info = info;
    }

    public static MASUser getCurrentUser() {
        return current;
    }

    public static void login(String username, char[] password, MASCallback<MASUser> callback) {
        Uri.Builder form = new Uri.Builder().appendQueryParameter("grant_type", "password")
                .appendQueryParameter("username", username).appendQueryParameter("password", new String(password));
        login(form, new HashMap<>(), callback);
    }

    public static void login(MASAuthCredentials credentials, MASCallback<MASUser> callback) {
        Uri.Builder form = new Uri.Builder().appendQueryParameter("grant_type", credentials.getGrantType());
        for (Pair<String, String> param : credentials.getParams()) {
            form.appendQueryParameter(param.first, param.second);
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> header : credentials.getHeaders().entrySet()) {
            if (!header.getValue().isEmpty() && header.getValue().get(0) != null) {
                headers.put(header.getKey(), header.getValue().get(0));
            }
        }
        login(form, headers, callback);
    }

    private static void login(final Uri.Builder form, final Map<String, String> headers, final MASCallback<MASUser> callback) {
        new Thread(() -> {
            try {
                MASResponse<Object> token = MAS.send("POST", "/auth/oauth/v2/token", headers,
                        MASRequestBody.formBody(form.build().getEncodedQuery()));
                if (token.getResponseCode() >= 400) {
                    MASCallback.error(callback, new Exception(String.valueOf(token.getBody().getContent()), new OAuthServerException(token)));
                    return;
                }
                String accessToken = ((JSONObject) token.getBody().getContent()).getString("access_token");
                Map<String, String> bearer = new HashMap<>();
                bearer.put("Authorization", "Bearer " + accessToken);
                MASResponse<Object> userInfo = MAS.send("GET", "/openid/connect/v1/userinfo", bearer, null);
                if (userInfo.getResponseCode() >= 400) {
                    MASCallback.error(callback, new Exception(String.valueOf(userInfo.getBody().getContent()), new OAuthServerException(userInfo)));
                    return;
                }
                current = new MASUser(accessToken, (JSONObject) userInfo.getBody().getContent());
                MASCallback.success(callback, current);
            } catch (Exception e) {
                MASCallback.error(callback, e);
            }
        }).start();
    }

    public boolean isAuthenticated() {
        return accessToken != null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getId() {
        return info.optString("sub", null);
    }

    public JSONObject getAsJSONObject() {
        return info;
    }

    public List<String> getPhoneList() {
        List<String> phones = new ArrayList<>();
        if (info.has("phone_number")) {
            phones.add(info.optString("phone_number"));
        }
        return phones;
    }

    public void logout(boolean force, MASCallback<Void> callback) {
        current = null;
        MASCallback.success(callback, null);
    }

    public void lockSession(MASCallback<Void> callback) {
        locked = true;
        if (callback != null) {
            MASCallback.success(callback, null);
        }
    }

    public boolean isSessionLocked() {
        return locked;
    }

    public void unlockSession(MASSessionUnlockCallback<Void> callback) {
        locked = false;
        MASCallback.success(callback, null);
    }

    public void removeSessionLock(MASCallback<Void> callback) {
        locked = false;
        MASCallback.success(callback, null);
    }
}
