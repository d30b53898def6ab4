/*
 * A React Native bridge module, registered as "MASUser_RCT", that exposes MASUser login, logout,
 * profile lookup and session locking. The two login methods call MASUser.login asynchronously. On
 * success they resolve a map of selected profile fields, or only the access token string if
 * building that map throws a JSONException. Most other methods start from MASUser.getCurrentUser()
 * and take a separate branch when no user is logged in. The session-lock methods report through
 * pairs of React Callbacks rather than Promises. When the library asks for user authentication
 * during unlockSession, the module starts the device-credential screen with REQUEST_CODE.
 */
package io.mylibrary;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.util.Log;

import com.ca.mas.core.oauth.OAuthServerException;
import com.ca.mas.foundation.MASCallback;
import com.ca.mas.foundation.MASSessionUnlockCallback;
import com.ca.mas.foundation.MASUser;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

public class MasUserModule extends ReactContextBaseJavaModule {


      /**
       * This request code is passed to startActivityForResult when the device-credential screen
       * opens, so any result handling must compare against 4096.
       */
      protected int REQUEST_CODE = 4096;

    public MasUserModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }



    @ReactMethod
    public void loginWithUserName(String user, String pass, final Promise promise)
    {
        MASUser.login(user, pass.toCharArray(), new MASCallback<MASUser>() {
            @Override
            public void onSuccess(MASUser result) {

                Log.d("Login successful", "");
                try {
                    // JSONObject.get throws a JSONException when a key such as nickname is absent
                    // from the user JSON, which sends control to the fallback below.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("access_token",result.getAccessToken());
                    // The user id is stored under "cpf", and the user JSON's family_name field
                    // under "deviceId"; JavaScript reads these keys, not the library's own names.
                    jsonObject.put("cpf",result.getId());
                    jsonObject.put("nickname",result.getAsJSONObject().get("nickname"));
                    jsonObject.put("email",result.getAsJSONObject().get("email"));
                    jsonObject.put("cellphone",result.getPhoneList());
                    jsonObject.put("deviceId",result.getAsJSONObject().get("family_name"));


                    promise.resolve(Utils.convertJsonToMap(jsonObject));
                }catch (JSONException e)
                {
                    Log.e("loginWithDNAAndOTP", e.getMessage());

                    // In the fallback, the promise resolves with a bare token string instead of a
                    // map, so callers must handle both shapes.
                    promise.resolve(result.getAccessToken());
                }

            }

            @Override
            public void onError(Throwable e) {

                Log.d("Login error",  e.getMessage());
                // Rejects with a null code, so JavaScript only gets the message text.
                promise.reject(null, e.getMessage());

            }
        });
    }

    @ReactMethod
    public void getUserInfo( final Promise promise) {


        try {
            MASUser currentUser = MASUser.getCurrentUser();
            if (currentUser == null) {
                // When no one is logged in, the promise rejects rather than resolving with an
                // empty map.
                promise.reject(null, "User not authenticated");
                return;
            }
            // put returns the same JSONObject, so the resolved map is the user JSON plus
            // "accessToken", spelled differently from the "access_token" key the login methods
            // use.
            JSONObject jsonObject = currentUser.getAsJSONObject().put("accessToken",currentUser.getAccessToken());


            Log.d("getUserInfo", "");

            promise.resolve(Utils.convertJsonToMap(jsonObject));

        }catch (JSONException e)
        {
            Log.d("getUserInfo",  e.getMessage());
            promise.reject(e);

        }

    }

    /**
     * The return value is always null; the login result reaches JavaScript only through the
     * promise.
     */
    @ReactMethod
    public MASUser loginWithDNAAndOTP(String cpf, String deviceID, String otp, String modalityType, String modalityUUID, String accString, final Promise promise)
    {
        MASUser.login(new CustomLogin(cpf,deviceID.toCharArray(),otp,modalityType,modalityUUID,accString), new MASCallback<MASUser>() {
            @Override
            public void onSuccess(MASUser result) {

                Log.d("Login successful", "");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("access_token",result.getAccessToken());
                    jsonObject.put("cpf",result.getId());
                    jsonObject.put("nickname",result.getAsJSONObject().get("nickname"));
                    jsonObject.put("email",result.getAsJSONObject().get("email"));
                    jsonObject.put("cellphone",result.getPhoneList());
                    jsonObject.put("deviceId",result.getAsJSONObject().get("family_name"));


                    promise.resolve(Utils.convertJsonToMap(jsonObject));
                }catch (JSONException e)
                {
                    Log.e("loginWithDNAAndOTP", e.getMessage());

                    promise.resolve(result.getAccessToken());
                }

            }

            @Override
            public void onError(Throwable e) {

                Log.d("loginWithDNAAndOTP",  e.getMessage());
                WritableMap map = Arguments.createMap();
                Log.d("loginWithDNAAndOTP",  String.valueOf(e.getCause()));
                try {

                    // The error message is parsed as JSON and nested under "data", so a message of
                    // {"error":"x"} gives {data:{error:"x"}}; a non-JSON message leaves the map
                    // empty.
                    map.putMap("data", Utils.convertJsonToMap(new JSONObject(e.getMessage())));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // If the cause is an OAuthServerException, its HTTP response code becomes the
                // reject code (for example, a 401 response gives "401"); any other cause gives
                // null.
                String code = e.getCause() instanceof OAuthServerException
                        ? String.valueOf(((OAuthServerException)e.getCause()).getResponse().getResponseCode()) : null;
                // The map goes to JavaScript as the rejection's userInfo.
                promise.reject(code, map);

            }
        });

        return null;
    }

    @ReactMethod
    public void logout(Boolean removeFirstOauthToken, final Promise callback)
    {

        MASUser user = MASUser.getCurrentUser();

        if (user!=null)
        {
            // The flag is passed unchanged to MASUser.logout.
            user.logout(removeFirstOauthToken, new MASCallback<Void>() {
                @Override
                public void onSuccess(Void result) {

                    Log.d("LOGOUT", "successful");
                    callback.resolve("Logout successful");

                }

                @Override
                public void onError(Throwable e) {

                    Log.d("LOGOUT", "Error");
                    callback.reject(null,"Error: "+e.getMessage());
                }
            });
        }else {
            // With no current user, the promise still resolves, so JavaScript sees success with
            // this message.
            callback.resolve("User not authenticated");
        }
    }


    @ReactMethod
    public void lockSession(final Callback callback, final Callback errorCallback)
    {


        try
        {
            MASUser currentUser = MASUser.getCurrentUser();
            if (currentUser != null) {
                // No callback is passed, so the success callback below fires as soon as this call
                // returns, without waiting for the lock to finish, and also when no user exists.
                currentUser.lockSession(null);
            }
            callback.invoke(true);

        }catch (Exception e)
        {
            errorCallback.invoke(e.getMessage());
        }

    }

    @ReactMethod
    public void isSessionLocked(final Callback callback, final Callback errorCallback)
    {


        try
        {
            MASUser currentUser = MASUser.getCurrentUser();
            if (currentUser != null) {
                // The callback gets a text such as "isSessionLocked: true", not a boolean, so
                // JavaScript must parse the string; with no user it reports false.
                callback.invoke("isSessionLocked: "+currentUser.isSessionLocked());
            } else {
                callback.invoke("isSessionLocked: "+false);
            }

        }catch (Exception e)
        {
            errorCallback.invoke(e.getMessage());
        }


    }

    @ReactMethod
    public void unlockSession(final Callback callback, final Callback error)
    {
        MASUser currentUser = MASUser.getCurrentUser();
        // When no user is logged in, neither callback is ever invoked.
        if (currentUser != null) {



            currentUser.unlockSession(new MASSessionUnlockCallback<Void>() {
                @Override
                public void onSuccess(Void result) {

                    callback.invoke("unlock success");

                }

                @Override
                public void onError(Throwable e) {
                    error.invoke(e.getMessage());

                }


                @Override
                public void onUserAuthenticationRequired() {
                    // Neither callback fires on this path; the device-credential screen is shown
                    // instead.
                    launchKeyguardIntent();
                }
            });

        }

    }

    private void launchKeyguardIntent() {
        KeyguardManager km = (KeyguardManager) getCurrentActivity().getSystemService(Activity.KEYGUARD_SERVICE);
        // The title and description strings are shown on the system's credential confirmation
        // screen.
        Intent authIntent = km.createConfirmDeviceCredentialIntent("Confirme sua digital", "Por favor informe suas credenciais");
        // KeyguardManager returns null when the device has no secure lock screen, and then nothing
        // is launched.
        if (authIntent != null) {
            getCurrentActivity().startActivityForResult(authIntent, REQUEST_CODE);
        }
    }

    @ReactMethod
    public void removeSessionLock(final Callback callback)
    {
        MASUser currentUser = MASUser.getCurrentUser();
        if (currentUser != null) {
            currentUser.removeSessionLock(new MASCallback<Void>() {
                @Override
                public void onSuccess(Void result) {

                    callback.invoke("Sessão removida com sucesso!");

                }

                @Override
                public void onError(Throwable e) {
                    // On error, the same callback gets null first and the message second, while
                    // success passes its message first; callers tell the two apart by the first
                    // argument.
                    callback.invoke(null, e.getMessage());
                }
            });
        }
    }

    @Override
    public String getName() {
        return "MASUser_RCT";
    }

}
