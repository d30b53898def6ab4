/*
 * A React Native bridge module that gives JavaScript promise-based save, get, delete and list-keys
 * operations over MASSecureLocalStorage. Each method creates a new storage object, starts one
 * asynchronous call with mode 2, and settles the promise from inside that call's MASCallback. The
 * module holds no state between calls.
 */
package io.mylibrary;

import android.util.Log;

import com.ca.mas.foundation.MASCallback;
import com.ca.mas.storage.MASSecureLocalStorage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;

import java.util.Set;

/**
 * All four storage calls pass the same mode value 2, so get, delete and getAllKeys work on the
 * same entries that save writes; if the value changes, change it in every method.
 */
public class MasStorageModule extends ReactContextBaseJavaModule {

    @ReactMethod
    public void save(String key, String value, Promise callback)
    {
        // A fresh storage object is created on each call, so nothing is cached or shared across
        // bridge calls.
        MASSecureLocalStorage secureLocalStorage = new MASSecureLocalStorage();
        secureLocalStorage.save(key, value, 2, new MASCallback<Void>() {
            @Override
            public void onSuccess(Void result) {



                // Resolves with a fixed confirmation string, not with the stored value.
                callback.resolve("save successful");
            }

            @Override
            public void onError(Throwable e) {

                // The reject code is a fixed label and the message comes from the throwable, which
                // may be null.
                callback.reject("Save Error", e.getMessage());

            }
        });
    }

    @ReactMethod
    public void get(String key, Promise callback)
    {

        MASSecureLocalStorage secureLocalStorage = new MASSecureLocalStorage();

        secureLocalStorage.findByKey(key, 2, new MASCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.d("MASStorage status", "findByKey successful");

                // The found value is handed to JavaScript exactly as the library returns it.
                callback.resolve(result);

            }

            @Override
            public void onError(Throwable e) {

                Log.d("MASStorage error", e.getMessage());
                // The error is logged first and then rejected with the fixed code "Get Error".
                callback.reject("Get Error", e.getMessage());
            }
        });
    }

    @ReactMethod
    public void delete(String key, Promise callback)
    {
        MASSecureLocalStorage secureLocalStorage = new MASSecureLocalStorage();

        secureLocalStorage.delete(key, 2, new MASCallback<Void>() {
            @Override
            public void onSuccess(Void result) {

                callback.resolve("delete successful");

            }

            @Override
            public void onError(Throwable e) {


                callback.reject("Delete Error", e.getMessage());
            }
        });
    }

    @ReactMethod
    public void getAllKeys(String key, Promise callback)
    {
        MASSecureLocalStorage secureLocalStorage = new MASSecureLocalStorage();

        // Lists keys with mode 2 and resolves with them as an array.
        secureLocalStorage.keySet(
                2,
                new MASCallback<Set<String>>() {
                    @Override
                    public void onSuccess(Set<String> result) {

                        // A null key set resolves as an empty array, not as a rejection; otherwise
                        // the keys keep the Set's iteration order, which has no guaranteed sort.
                        WritableArray keys = Arguments.createArray();
                        if (result != null) {
                            for (String k : result) {
                                keys.pushString(k);
                            }
                        }
                        callback.resolve(keys);
                    }

                    @Override
                    public void onError(Throwable e) {

                        callback.reject("GetAllKeys Error", e.getMessage());
                    }
                });
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this exact name, so renaming it breaks every caller.
        return "MASStorage_RCT";
    }

}
