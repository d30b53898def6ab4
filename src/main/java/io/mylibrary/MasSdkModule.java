/*
 * Exposes MAS to JavaScript as the React Native module MAS_RCT, covering startup from a JSON
 * config, pinning control, reachability, device deregistration and HTTP calls. Each HTTP method
 * builds a Uri from an encoded path and attaches a JSON body from parseBody and headers from
 * parseHeader. It then sends the request through MAS.invoke with notifyOnCancel. The Client
 * variants also call clientCredential on the builder. Results come back through a Promise:
 * parseSuccess converts JSON content into bridge maps or arrays. parseException maps failures to a
 * status-code string plus a data map, including the 401 produced when the listener installed by
 * startWithJSON cancels a request for a missing user.
 */
package io.mylibrary;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ca.mas.core.error.TargetApiException;
import com.ca.mas.foundation.MAS;
import com.ca.mas.foundation.MASAuthenticationListener;
import com.ca.mas.foundation.MASCallback;
import com.ca.mas.foundation.MASDevice;
import com.ca.mas.foundation.MASOtpAuthenticationHandler;
import com.ca.mas.foundation.MASRequest;
import com.ca.mas.foundation.MASRequestBody;
import com.ca.mas.foundation.MASResponse;
import com.ca.mas.foundation.MASResponseBody;
import com.ca.mas.foundation.MASUser;
import com.ca.mas.foundation.auth.MASAuthenticationProviders;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;
import utils.MapUtils;

public class MasSdkModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  public MasSdkModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @ReactMethod
  public void controlPinning( Boolean value){
    MAS.setSSLPinningEnabled(value);
  }


  @ReactMethod
  public void startWithJSON(String config, Callback callback) {
    if (config != null) {
      try {
        JSONObject obj = new JSONObject(config);
        Log.d("MAS start", obj.toString());
        MAS.start(reactContext, obj);

        MAS.setAuthenticationListener(new MASAuthenticationListener() {
          @Override
          public void onAuthenticateRequest(Context context, long requestId, MASAuthenticationProviders providers) {
            // couldn't get authenticated user
            if(MASUser.getCurrentUser() == null || !MASUser.getCurrentUser().isAuthenticated()) {

              // Runs only when there is no current user or that user is not authenticated. The
              // pending request is cancelled with an UNAUTHENTICATED_USER entry, which
              // parseException looks for to reject with 401. When a user is authenticated, this
              // listener does nothing.
              Bundle bundle = new Bundle();
              bundle.putString("UNAUTHENTICATED_USER","Usuário não autenticado.");
              MAS.cancelRequest(requestId, bundle);
            }
          }

          @Override
          public void onOtpAuthenticateRequest(Context context, MASOtpAuthenticationHandler masOtpAuthenticationHandler) {

          }
        });
        Log.d("MAS start", "success");
      } catch (JSONException err) {
        Log.d("MAS start", err.getMessage());
      }
    }
  }

  @ReactMethod
  public void gatewayIsReachable(Promise promise) {
    MAS.gatewayIsReachable(new MASCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean value) {
        promise.resolve(value);
      }

      @Override
      public void onError(Throwable e) {
        promise.reject(e);
      }
    });
  }


  @ReactMethod
  public void deregisterDevice( Callback callback) {
    MASDevice.getCurrentDevice().deregister(new MASCallback<Void>() {
      @Override
      public void onSuccess(Void result) {
        callback.invoke("deregisterDevice successfull");
      }

      @Override
      public void onError(Throwable e) {
        callback.invoke(e.getMessage());
      }
    });
  }

  /**
   * Chooses by the throwable's cause. A TargetApiException rejects with the HTTP response code as
   * the error code and the response body, parsed as JSON, under "data". A cancellation carrying
   * UNAUTHENTICATED_USER rejects with code "401" and data {status: "401"}. Anything else rejects
   * with "500" and the throwable's message.
   */
  public void parseException(Throwable throwable,Promise promise){

    if(throwable.getCause() instanceof TargetApiException){
      TargetApiException exception = (TargetApiException) throwable.getCause();
      WritableMap errors = Arguments.createMap();
      Log.d("get",String.valueOf(exception.getResponse().getBody().getContent()));
      try {
        // For a 403 response whose body is {"error":"x"}, JavaScript sees code "403" and
        // data.error "x". If the body is not a JSON object, the rejection still happens but
        // without "data".
        errors.putMap("data", Utils.convertJsonToMap(new JSONObject(String.valueOf(exception.getResponse().getBody().getContent()))));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      promise.reject(String.valueOf(exception.getResponse().getResponseCode()),errors);

    }
    else if(throwable.getCause() instanceof MAS.RequestCancelledException){

      MAS.RequestCancelledException exception = (MAS.RequestCancelledException) throwable.getCause();
      Bundle bundle = exception.getData();
      if(!bundle.getString("UNAUTHENTICATED_USER").equals("")){
        WritableMap errors = Arguments.createMap();
        WritableMap obj = new WritableNativeMap();
        obj.putString("status","401");
        errors.putMap("data",obj);
        promise.reject("401",errors);
      }
    }
    else{
      promise.reject("500",throwable.getMessage());
    }
  }




  /**
   * Copies every key of the JavaScript header map onto the builder as a header, with values
   * stringified through String.valueOf. A null or empty map adds nothing. Conversion errors are
   * logged instead of failing the request.
   */
  public void parseHeader(MASRequest.MASRequestBuilder builder,ReadableMap headers) {

    try {

      if(headers != null){

        if(headers.keySetIterator().hasNextKey()){
          try {
            JSONObject json = Utils.toJsonObject(headers);
            // json.names() returns a fresh array of the keys, and it is read again on each pass of
            // the loop.
            for (int i = 0; i < json.names().length(); i++) {
              builder.header(json.names().getString(i),String.valueOf(json.get(json.names().getString(i))));
            }
          }catch (JSONException err){
            Log.e("MASSDK", err.getMessage());
          }
        }
      }
    }catch (Exception err){
      Log.e("headerException", err.getMessage());

    }
  }

  /**
   * Content that is a JSONArray becomes a bridge array. Anything else is cast to JSONObject and
   * converted to a map. If that inner step throws, for example on a plain-text body, the promise
   * resolves with an empty JSONObject. Only an exception outside the inner try rejects, using the
   * error message as the code.
   */
  public void parseSuccess(MASResponse<Object> response, Promise promise) {
    try {
      MASResponseBody<Object> body = response.getBody();
      Object json;
      try {
        Object json_ = body.getContent();
        if (json_ instanceof JSONArray) {
           json = Utils.convertJsonToArray((JSONArray) json_);
        }else{
           json = Utils.convertJsonToMap((JSONObject)json_);
        }
      }catch (Exception error){
        Log.d("body.getContent()", error.getMessage());
        json = new JSONObject();
      }
      promise.resolve(
              json
      );
      Log.d("onSuccess",json.toString());
    }catch (Exception error){
      WritableMap response2 = Arguments.createMap();
      promise.reject(String.valueOf(error.getMessage()),response2);

    }

  }

  /**
   * Always returns a JSON body. It is an empty object when data is null, empty or fails to
   * convert, and the converted map otherwise. So every POST, PUT, PATCH and DELETE here sends JSON
   * even with no data.
   */
  public MASRequestBody parseBody(ReadableMap data){

    MASRequestBody body = MASRequestBody.jsonBody(new JSONObject());

    if (data != null) {
      try {
        if(data.keySetIterator().hasNextKey()){
          JSONObject json = Utils.toJsonObject(data);
          body = MASRequestBody.jsonBody(json);
        }
      }catch (JSONException err){
        Log.e("MASSDK", err.getMessage());
      }
    }
    return body;
  }


  @ReactMethod
  public void get(String path,ReadableMap headers,ReadableMap params,final Promise callback) throws JSONException {
    final Uri apiEndPointUri = new Uri.Builder()
      .encodedPath(path)
      .build();
    MASRequest.MASRequestBuilder builder = new MASRequest.MASRequestBuilder(apiEndPointUri)
      .get()
      .notifyOnCancel();
    parseHeader(builder,headers);

    MAS.invoke(builder.build(), new MASCallback<MASResponse<Object>>() {

      // Only this method overrides getHandler, so its success and error callbacks run on the main
      // looper; the other methods keep the callback's default delivery.
      @Override
      public Handler getHandler() {

        // Deliver the callback on the main thread.
        return new Handler(Looper.getMainLooper());
      }
      @Override
      public void onSuccess(MASResponse<Object> response) {
        parseSuccess(response,callback);
      }

      @Override
      public void onError(Throwable e) {

        parseException(e,callback);
      }
    });
  }

  @ReactMethod
  public void getClient(String path,ReadableMap headers,ReadableMap params,final Promise callback) throws JSONException {
    final Uri apiEndPointUri = new Uri.Builder()
      .encodedPath(path)
      .build();
    MASRequest.MASRequestBuilder builder = new MASRequest.MASRequestBuilder(apiEndPointUri)
      .get()
      .clientCredential()
      .notifyOnCancel();
    parseHeader(builder,headers);
    MAS.invoke(builder.build(), new MASCallback<MASResponse<Object>>() {
      @Override
      public void onSuccess(MASResponse<Object> response) {
        parseSuccess(response,callback);
      }
      @Override
      public void onError(Throwable e) {
        parseException(e,callback);
      }
    });
  }

  @ReactMethod
  public void getPublic(String path,ReadableMap headers,ReadableMap params,final Promise callback) {
    final Uri apiEndPointUri = new Uri.Builder()
      .encodedPath(path)
      .build();
    MASRequest.MASRequestBuilder builder = new MASRequest.MASRequestBuilder(apiEndPointUri)
      .get()
      .notifyOnCancel();
    parseHeader(builder,headers);
    MAS.invoke(builder.build(), new MASCallback<MASResponse<JSONObject>>() {

      @Override
      public void onSuccess(MASResponse<JSONObject> response) {
        Map<String, List<String>> headers = response.getHeaders();
        int statusCode = response.getResponseCode();
        String statusMessage = response.getResponseMessage();
        try {

          List<String> contentTypes = response.getHeaders().get("Content-Type");
          // The lookup uses the exact key "Content-Type". When that key is absent or empty,
          // contentType is "" and the body is passed on uncast.
          String contentType = contentTypes != null && !contentTypes.isEmpty() ? contentTypes.get(0) : "";
          Object content = null;
          try {
            // A body declared as JSON is cast to JSONObject. A JSON array or any error while
            // reading the content is swallowed, which leaves body null in the result.
            content = contentType.contains("application/json")
                    ? (JSONObject) response.getBody().getContent()
                    : response.getBody().getContent();
          }catch (Exception err){

          }

          Map<String,Object> res = new HashMap<>();
          res.put("headers",headers);
          res.put("statusCode",statusCode);
          res.put("message",statusMessage);
          res.put("body", content);

          // This conversion can throw JSONException, which rejects the promise with that
          // exception.
          ReadableMap json = MapUtils.convertMapToWritableMap(res);
          callback.resolve(
            json
          );
        } catch (JSONException e) {
          e.printStackTrace();
          callback.reject(e);
        }

      }
      @Override
      public void onError(Throwable e) {
        parseException(e,callback);
      }
    });
  }


  @ReactMethod
  public void post(String path,ReadableMap data,ReadableMap headers,final Promise callback) throws JSONException {

    final Uri apiEndPointUri = new Uri.Builder()
            .encodedPath(path)
            .build();
    MASRequestBody body = parseBody(data);

    MASRequest.MASRequestBuilder builder = new MASRequest.MASRequestBuilder(apiEndPointUri)
            .post(body)
            .notifyOnCancel();
    parseHeader(builder,headers);
    MAS.invoke(builder.build(), new MASCallback<MASResponse<Object>>() {
      @Override
      public void onSuccess(MASResponse<Object> response) {
        parseSuccess(response,callback);
      }

      @Override
      public void onError(Throwable e) {
        parseException(e,callback);
      }
    });
  }

  @ReactMethod
  public void patch(String path,ReadableMap data,ReadableMap headers,final Promise callback) throws JSONException {
    final Uri apiEndPointUri = new Uri.Builder()
      .encodedPath(path)
      .build();
    MASRequestBody body = parseBody(data);
    MASRequest.MASRequestBuilder builder = new MASRequest.MASRequestBuilder(apiEndPointUri)
      .patch(body)
      .notifyOnCancel();
    parseHeader(builder,headers);
    MAS.invoke(builder.build(), new MASCallback<MASResponse<Object>>() {
      @Override
      public void onSuccess(MASResponse<Object> response) {
        parseSuccess(response,callback);
      }

      @Override
      public void onError(Throwable e) {

        parseException(e,callback);
      }
    });
  }

  @ReactMethod
  public void postClient(String path,ReadableMap data,ReadableMap headers,final Promise callback) throws JSONException {

    final Uri apiEndPointUri = new Uri.Builder()
            .encodedPath(path)
            .build();
    MASRequestBody body = parseBody(data);
    MASRequest.MASRequestBuilder builder = new MASRequest.MASRequestBuilder(apiEndPointUri)
            .post(body)
            .clientCredential()
            .notifyOnCancel();
    parseHeader(builder,headers);
    MAS.invoke(builder.build(), new MASCallback<MASResponse<Object>>() {
      @Override
      public void onSuccess(MASResponse<Object> response) {
        parseSuccess(response,callback);
      }

      @Override
      public void onError(Throwable e) {
        parseException(e,callback);
      }
    });
  }

  @ReactMethod
  public void delete(String path,ReadableMap data,ReadableMap headers,final Promise callback) throws JSONException {


    final Uri apiEndPointUri = new Uri.Builder()
            .encodedPath(path)
            .build();
    MASRequestBody body = parseBody(data);
    MASRequest.MASRequestBuilder builder = new MASRequest.MASRequestBuilder(apiEndPointUri)
            .delete(body)
            .notifyOnCancel();
    parseHeader(builder,headers);
    MAS.invoke(builder.build(), new MASCallback<MASResponse<Object>>() {
      @Override
      public void onSuccess(MASResponse<Object> response) {
        parseSuccess(response,callback);
      }

      @Override
      public void onError(Throwable e) {
        parseException(e,callback);
      }
    });
  }

  @ReactMethod
  public void deleteClient(String path,ReadableMap data,ReadableMap headers,final Promise callback) throws JSONException {


    final Uri apiEndPointUri = new Uri.Builder()
            .encodedPath(path)
            .build();
    MASRequestBody body = parseBody(data);
    MASRequest.MASRequestBuilder builder = new MASRequest.MASRequestBuilder(apiEndPointUri)
            .delete(body)
            .clientCredential()
            .notifyOnCancel();
    parseHeader(builder,headers);
    MAS.invoke(builder.build(), new MASCallback<MASResponse<Object>>() {
      @Override
      public void onSuccess(MASResponse<Object> response) {
        parseSuccess(response,callback);
      }

      @Override
      public void onError(Throwable e) {
        parseException(e,callback);
      }
    });
  }

  @ReactMethod
  public void put(String path,ReadableMap data,ReadableMap headers,final Promise callback) throws JSONException {
    final Uri apiEndPointUri = new Uri.Builder()
      .encodedPath(path)
      .build();
    MASRequestBody body = parseBody(data);
    MASRequest.MASRequestBuilder builder = new MASRequest.MASRequestBuilder(apiEndPointUri)
      .put(body)
      .notifyOnCancel();
    parseHeader(builder,headers);
    MAS.invoke(builder.build(), new MASCallback<MASResponse<Object>>() {
      @Override
      public void onSuccess(MASResponse<Object> response) {
        parseSuccess(response,callback);
      }

      @Override
      public void onError(Throwable e) {
        parseException(e,callback);
      }
    });
  }

  @ReactMethod
  public void putClient(String path,ReadableMap data,ReadableMap headers,final Promise callback) throws JSONException {


    final Uri apiEndPointUri = new Uri.Builder()
      .encodedPath(path)
      .build();
    MASRequestBody body = parseBody(data);
    MASRequest.MASRequestBuilder builder = new MASRequest.MASRequestBuilder(apiEndPointUri)
      .put(body)
      .clientCredential()
      .notifyOnCancel();
    parseHeader(builder,headers);
    MAS.invoke(builder.build(), new MASCallback<MASResponse<Object>>() {
      @Override
      public void onSuccess(MASResponse<Object> response) {
        parseSuccess(response,callback);
      }

      @Override
      public void onError(Throwable e) {
        parseException(e,callback);
      }
    });
  }
  @Override
  public String getName() {
    return "MAS_RCT";
  }
}
