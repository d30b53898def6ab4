/*
 * Exposes device-fingerprint collection and app-data wiping to JavaScript as a React Native
 * module. getDNA builds a response callback, gets the inventory instance in SDK mode and starts
 * collection; the callback settles the promise later. Any exception thrown during that setup
 * rejects the promise instead. The instance is stored in rm and replaced on each call. clearData
 * runs synchronously and asks the system to wipe this app's user data, returning the system's
 * result.
 */
package br.com.dorratro.crefisamais;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.ca.mobile.riskminder.RMDeviceInventory;
import com.ca.mobile.riskminder.RMDeviceInventoryImpl;
import com.ca.mobile.riskminder.RMDeviceInventoryResponseCallBack;
import com.ca.mobile.riskminder.RMError;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNNativeDnaLibraryModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext mReactContext;
    RMDeviceInventory rm;

    public RNNativeDnaLibraryModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name, so changing it breaks the JS callers.
        return "CBDnaSdk";
    }

    @ReactMethod
    public void getDNA(final Promise cb) {
        try {
            // The device-ID hooks below keep nothing: storing is ignored, deleting does nothing
            // and the stored ID is always reported as null, so the SDK never gets a saved ID back
            // from this module.
            RMDeviceInventoryResponseCallBack callback = new RMDeviceInventoryResponseCallBack() {

                @Override
                public void deleteRMDeviceId() {

                }

                @Override
                public String getRMDeviceId() {
                    return null;
                }

                @Override
                public void storeRMDeviceId(String deviceId) {
                }

                @Override
                public void onResponse(String dnaStr, RMError rmError) {
                    // The promise rejects when rmError is given, otherwise it resolves with dnaStr.
                    if (rmError != null) {
                        cb.reject("DNA_ERROR", String.valueOf(rmError));
                        return;
                    }
                    cb.resolve(dnaStr);
                }
            };
            this.rm = RMDeviceInventoryImpl.getDeviceInventoryInstance(mReactContext, RMDeviceInventory.DDNA_Mode.SDK);
            this.rm.collectDeviceDNA(callback);
        }catch(Throwable e){
            // String.valueOf keeps the log call working when the exception has no message,
            // printing "null".
            Log.e("Error", String.valueOf(e.getMessage()));
            cb.reject(e);
        }
    }

    /**
     * A blocking synchronous method makes the JS call return the boolean directly instead of a
     * promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean clearData(){
        ActivityManager manager = (ActivityManager) getReactApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // On success Android also stops the app, so callers cannot count on receiving true.
        boolean clear = manager.clearApplicationUserData();
        Log.d("clearData", clear ? "true" : "false");
        return clear;
    }
}
