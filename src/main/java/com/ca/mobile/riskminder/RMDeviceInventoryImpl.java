/*
 * Builds a JSON device profile under a "deviceSignature" root and hands it, as a string, to a
 * response callback. collectDeviceDNA fills the profile with system, screen, user agent, wifi,
 * telephony, camera, bluetooth, extra and location details, checking a permission before each
 * sensitive section. The callback runs straight away unless a location fix is awaited; in that
 * case GPSCordinates or the timeout handler sends the finished JSON later. jsonDNA,
 * mGPSCordinates, the handler and ipAddress are fields of one process-wide instance, so
 * disableAttributes must run before collectDeviceDNA to take effect. The device ID is kept in
 * SharedPreferences.
 */
package com.ca.mobile.riskminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RMDeviceInventoryImpl extends RMDeviceInventory {

    /**
     * Shared across all instances and used as the delay, in milliseconds, before the GPS timeout
     * message fires; it stays 3000 unless the timeout overload of getDeviceInventoryInstance
     * changes it.
     */
    private static long GPSTimeOut=3000;
    /**
     * The single instance returned by both factory methods; once created it is never replaced.
     */
    private static RMDeviceInventory deviceInventory = null;
    private Context context = null;
    private String deviceID = null;
    /**
     * Listener for the current collection; it is replaced on each collectDeviceDNA call that waits
     * for location, and the timeout handler reads it to match its message.
     */
    private RMDeviceInventoryImpl.GPSCordinates mGPSCordinates = null;
    /**
     * Profile being built; the GPS listener and the timeout handler serialize this same object
     * later, so it must stay in place until the callback has fired.
     */
    private JSONObject jsonDNA = null;
    private MessageHandler mJsonReponseHandler = null;
    private DDNA_Mode mode = DDNA_Mode.DEFAULT;

    /**
     * Set by collectDeviceDNA and returned as text by getDeviceIPAddress, so before the first
     * collection it holds the JSONKEYS.NULL marker.
     */
    Object ipAddress=RMConstants.JSONKEYS.NULL;
    /**
     * Set only by disableAttributes when a location attribute is given; once true it is never
     * cleared, so every later collection reports location as disabled.
     */
    boolean locationDisable=false;
    /**
     * True when the callback must be sent at the end of collectDeviceDNA, because no location
     * listener will send it.
     */
    boolean postListener=false;
    RMCameraDetails cameraObj;

    /**
     * Constructor
     * @param context context
     */
    RMDeviceInventoryImpl(Context context, DDNA_Mode ddnaMode) {
        // The context is kept for the lifetime of the singleton and used for permission checks,
        // system services and preferences.
        this.context = context;
        this.mode = ddnaMode;
        cameraObj = new RMCameraDetails();
    }

    /**
     * Create Singleton object of class RMDeviceInventoryImpl
     * @param context Context
     * @return RMDeviceInventory RMDeviceInventory
     */
    public static RMDeviceInventory getDeviceInventoryInstance(Context context, DDNA_Mode ddnaMode){
        // Context and mode are used only on the first call; later calls return the existing
        // instance and ignore the new arguments.
        if(deviceInventory == null){
            deviceInventory = new RMDeviceInventoryImpl(context, ddnaMode);
        }
        return deviceInventory;
    }

    /**
     * Sets the shared timeout before returning the same singleton. Examples: 2000 becomes 3000,
     * 5000 stays 5000, 15000 becomes 10000. The new value applies to later collections even when
     * the instance already exists.
     */
    public static RMDeviceInventory getDeviceInventoryInstance(Context context, long GPSTimeOutVal, DDNA_Mode ddnaMode){
        // Clamp the GPS timeout to the range 3000..10000 ms
        if(GPSTimeOutVal>3000){
            if(GPSTimeOutVal<10000){
                GPSTimeOut=GPSTimeOutVal;
            }
            else{
                GPSTimeOut=10000;
            }
        }
        else {
            GPSTimeOut=3000;
        }
        if(deviceInventory == null){
            deviceInventory = new RMDeviceInventoryImpl(context, ddnaMode);
        }
        return deviceInventory;
    }



    /**
     * Method used for collecting Device DNA information.
     */
    @Override
    public void collectDeviceDNA(RMDeviceInventoryResponseCallBack mRsponseCallback) {
        JSONObject tempJSONObj=null;
        // A fresh object on each call, so a later collection replaces the JSON that a pending
        // listener would otherwise serialize.
        jsonDNA = new JSONObject();
        // Reset so that the location branch below decides whether the callback is sent here or
        // later.
        postListener=false;
        Object wifiIpAdress=RMConstants.JSONKEYS.NULL;
        try {
            // Each collection gets a new camera collector, replacing the one made in the
            // constructor.
            cameraObj = new RMCameraDetails();
            //create a root JSONObject : deviceSignature
            tempJSONObj = new JSONObject();
            jsonDNA.put("deviceSignature", tempJSONObj);
            //collector version and versions name put in "deviceSignature".
            jsonDNA.getJSONObject("deviceSignature").put("collector", "Android");
            jsonDNA.getJSONObject("deviceSignature").put("collectorVersion", this.getVersion());
            // DeviceDetails put in "deviceSignature".
            JSONObject deviceObj = new RMDeviceDetails().getDetails(context);
            jsonDNA.getJSONObject("deviceSignature").put("system", deviceObj);
            // Screen Details put in "deviceSignature".
            JSONObject screenObj = new RMScreenDetails().getDetails(context);
            jsonDNA.getJSONObject("deviceSignature").put("screen", screenObj);
            // User-agent Details put in "deviceSignature".
            JSONObject browserInfo = new JSONObject();
            // Backslashes are removed and slashes become spaces, e.g. "Dalvik/2.1.0 (Linux)"
            // becomes "Dalvik 2.1.0 (Linux)"; a null or empty agent is left as is.
            String user_agent = System.getProperty("http.agent");
            if (user_agent != null && !user_agent.equalsIgnoreCase("")) {
                user_agent = user_agent.replace("\\", "");
                user_agent = user_agent.replace("/", " ");
            }
            browserInfo.put("userAgent", user_agent);
            jsonDNA.getJSONObject("deviceSignature").put("browser", browserInfo);

            // Wifi Details put in "deviceSignature".
            PackageManager pm = context.getPackageManager();
            // Without wifi permission a placeholder section with userEnabled false is written, and
            // wifiIpAdress keeps its JSONKEYS.NULL default.
            int hasPerm = pm.checkPermission(android.Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName());
            if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                tempJSONObj = new RMWifiDetails().getDetails(context);
                tempJSONObj.put("userEnabled", true);
                jsonDNA.getJSONObject("deviceSignature").put("wifi",tempJSONObj);
                // The wifi address is read only after getDetails has run; it is then passed to the
                // telephony collector and later used to choose ipAddress.
                wifiIpAdress=RMWifiDetails.ipAddress;
            } else {
                tempJSONObj = RMWifiDetails.getDummyJSON(JSONObject.NULL);
                tempJSONObj.put("userEnabled", false);
                jsonDNA.getJSONObject("deviceSignature").put("wifi",tempJSONObj);
                RMDebugLog.d("Mandatory Permission READ_WIFI_STATE is not given which returns wifi attributes as empty ");
            }

            // Telephony Details put in "deviceSignature".
            RMTelephonyDetails telephonyObj=new RMTelephonyDetails();
            JSONObject telephonyObj1 = telephonyObj.getDetails(context,wifiIpAdress);
            jsonDNA.getJSONObject("deviceSignature").put("telephony", telephonyObj1);
            // Read after getDetails so it reflects this collection; it is used only when the wifi
            // address is unavailable.
            Object telephoneyIpAdress=telephonyObj.ipAddress;

            // Camera Details put in "deviceSignature".
            PackageManager cameraPm = context.getPackageManager();
            int hasCameraPerm = cameraPm.checkPermission(android.Manifest.permission.CAMERA, context.getPackageName());
            if (hasCameraPerm == PackageManager.PERMISSION_GRANTED) {
                jsonDNA.getJSONObject("deviceSignature").put("camera", cameraObj.getDetails(context));
            } else {
                jsonDNA.getJSONObject("deviceSignature").put("camera", RMCameraDetails.getDummyJSON(JSONObject.NULL));
            }

            if(context.getPackageManager().checkPermission(android.Manifest.permission.BLUETOOTH, context.getPackageName()) ==PackageManager.PERMISSION_GRANTED) {
                JSONObject blueToothJSONObj = new RMBluetoothDetails().getBluetoothDetailsJSONObj(context);
                jsonDNA.getJSONObject("deviceSignature").put("bluetooth", blueToothJSONObj);
            }else {
                jsonDNA.getJSONObject("deviceSignature").put("bluetooth", RMBluetoothDetails.getDummyJSON(JSONObject.NULL));
            }

            // Extra Details put in "deviceSignature".
            RMExtraDetails extraObj = new RMExtraDetails();
            tempJSONObj = extraObj.getDetails(context);
            jsonDNA.getJSONObject("deviceSignature").put("extra", tempJSONObj);

            //Get the ipAddress from wifiDetails or telePhonyDetails
            if (wifiIpAdress.toString().equalsIgnoreCase("null")) {
                ipAddress = telephoneyIpAdress;
            } else {
                ipAddress = wifiIpAdress;
            }

            //Put ipAddress in the root object
            jsonDNA.put("ipAddress",ipAddress);

            // Location Details put in "deviceSignature".
            JSONObject locationObj = new JSONObject();
            PackageManager gpsPM = context.getPackageManager();
            int location_permission =gpsPM.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName());

            //SDK Disabled Location
            if(locationDisable){
                locationObj.put("latitude","__SDK_DISABLED__");
                locationObj.put("longitude","__SDK_DISABLED__");
                postListener=true;
            }else if (location_permission == PackageManager.PERMISSION_GRANTED) {
                locationObj.put("latitude",JSONObject.NULL);
                locationObj.put("longitude",JSONObject.NULL);
                // Starts the timeout and location request; the callback is left to this listener,
                // so postListener stays false.
                mGPSCordinates = new GPSCordinates(context,mRsponseCallback);
            }else {
                locationObj.put("latitude",JSONObject.NULL);
                locationObj.put("longitude",JSONObject.NULL);
                postListener=true;
            }

            jsonDNA.getJSONObject("deviceSignature").put("location", locationObj);

            // When true, this is the only response for this call; in the permission-granted branch
            // the listener or timeout sends it instead.
            if(postListener){
                mRsponseCallback.onResponse(jsonDNA.toString(),null);
            }
        } catch (JSONException e) {
            RMDebugLog.d("1007Exception while preparing String Object which binds all the device DNA details.",e);
            mRsponseCallback.onResponse(jsonDNA.toString(),new RMError(e,1007,"Exception while preparing String Object which binds all the device DNA details."));

        }catch (RMError e){
            mRsponseCallback.onResponse(jsonDNA.toString(),e);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Store Device Id into Shared Preferences .
     * @param rmDeviceID Value of the rmDeviceID attribute.
     */
    @Override
    public void setRMDeviceId(String rmDeviceID) {
        deviceID=rmDeviceID;
        // Commit writes synchronously, so a following getRMDeviceId sees the new value.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.ca.mobile.riskminder.RmDeviceID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("rmDeviceID", deviceID);
        editor.commit();
    }

    /**
     * Retrieve Device Id from Shared Preferences.
     * @return rmDeviceID
     */
    @Override
    public String getRMDeviceId() {
        // Reads from preferences rather than the deviceID field, so the value survives restarts;
        // it returns null if nothing was ever stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.ca.mobile.riskminder.RmDeviceID", Context.MODE_PRIVATE);
        return sharedPreferences.getString("rmDeviceID", null);
    }

    /**
     * Inner class which implements the LocationListener interface and used for getting Device GPS
     */
    private class GPSCordinates implements LocationListener{
        private LocationManager locationManager = null;
        /**
         * Stays true until a fix arrives or the provider is disabled; the timeout handler replies
         * only while it is true.
         */
        private boolean isGPSNotResponded = true;
        private RMDeviceInventoryResponseCallBack callBack;
        /**
         * Message code that ties the timeout message to this listener, so the handler can ignore
         * messages from earlier collections.
         */
        private int handlerConstant;

        /**
         * constructor
         * @param context
         * @param rmDeviceInventoryResponseCallback callback
         */
        private GPSCordinates(Context context,RMDeviceInventoryResponseCallBack rmDeviceInventoryResponseCallback) throws RMError{
            // The no-argument Handler and requestLocationUpdates both bind to the calling thread's
            // Looper, so this must run on a thread that has one.
            try {
                callBack = rmDeviceInventoryResponseCallback;
                this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Message msg = new Message();
                // The millisecond clock cast to int is used only as a tag for matching messages,
                // not as a time.
                handlerConstant = (int) System.currentTimeMillis();
                msg.what = handlerConstant;
                // Scheduled before location updates are requested, so the timeout runs even if the
                // request below fails.
                mJsonReponseHandler = new MessageHandler();
                mJsonReponseHandler.sendMessageDelayed(msg, GPSTimeOut);
                // Uses the network provider when online and GPS otherwise, asking for updates at
                // most every 15000 ms or after 100 m of movement.
                if(RMUtils.isOnline(RMDeviceInventoryImpl.this.context)){
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15000, 100, this);
                }else {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15000, 100, this);
                }
            }catch (SecurityException e){
                 RMDebugLog.d("Location Required Permissions are not given");

            }catch (Exception e) {
                RMDebugLog.d("1003Exception while extracting Location Details",e);
            }
        }

        /**
         * Method which invoked when location change.
         * @param location Location
         */
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                try {
                    RMDebugLog.d("GPS Info:Latitude:" + location.getLatitude() + ",Longitude:" + location.getLongitude());
                    // Updates are removed, the flag is cleared and the timeout message is
                    // cancelled before replying, so neither a second fix nor the timeout sends
                    // another response.
                    removelLocationUpdateListener();
                    setGPSNotResponded(false);
                    mJsonReponseHandler.removeMessages(mGPSCordinates.handlerConstant);
                    // Location Details put in "deviceSignature".
                    JSONObject locationObj = jsonDNA.getJSONObject("deviceSignature").getJSONObject("location");
                    locationObj.put("latitude", location.getLatitude());
                    locationObj.put("longitude", location.getLongitude());
                    jsonDNA.getJSONObject("deviceSignature").put("location", locationObj);
                    RMDebugLog.d("****on location changed");
                    callBack.onResponse(jsonDNA.toString(),null);
                } catch (Exception e) {
                    RMDebugLog.d("1003Exception while extracting Location Details",e);
                    callBack.onResponse(jsonDNA.toString(),new RMError(e,1003,"Exception while extracting Location Details"));
                }
            }
        }

        /**
         * This is called when the provider is disabled by the user.
         * @param provider String
         */
        @Override
        public void onProviderDisabled(String provider) {
            // With the provider turned off no fix will come, so this replies at once with null
            // coordinates and cancels the timeout.
            try {
                RMDebugLog.d("Risk Minder GPS Information: GPS Provider is Disabled" );
                removelLocationUpdateListener();
                setGPSNotResponded(false);
                mJsonReponseHandler.removeMessages(mGPSCordinates.handlerConstant);
                callBack.onResponse(jsonDNA.toString(),null);
            }catch (Exception e) {
                RMDebugLog.d("1003Exception while extracting Location Details",e);
                callBack.onResponse(jsonDNA.toString(),new RMError(e,1003,"Exception while extracting Location Details"));

            }
        }

        @Override
        public void onProviderEnabled(String provider) {
           RMDebugLog.d("Risk Minder GPS Information:GPS Provider is Enabled ");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
           RMDebugLog.d("Risk Minder GPS Information:GPS status has been changed.");
        }

        public boolean isGPSNotResponded() {
            return isGPSNotResponded;
        }

        public void setGPSNotResponded(boolean GPSNotResponded) {
            isGPSNotResponded = GPSNotResponded;
        }

        /**
         * Stops this listener's updates; it is also called by the timeout handler.
         */
        private void removelLocationUpdateListener(){
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Created on the thread that starts the location request, so timeout messages are handled on
     * that thread's Looper.
     */
    private class MessageHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // On GPS timeout, stop listening and return what has been collected so far
            if(mGPSCordinates != null) {
                // A message left over from an earlier collection carries an older tag, does not
                // match the current listener and is ignored.
                if (msg.what == mGPSCordinates.handlerConstant) {
                    if (mGPSCordinates.isGPSNotResponded()) {
                        mGPSCordinates.removelLocationUpdateListener();
                        mGPSCordinates.callBack.onResponse(jsonDNA.toString(),null);
                    }
                }
            }
            super.handleMessage(msg);
        }

    }

    @Override
    public void setDebugLoggable(boolean loggable) {
        RMDebugLog.setLoggable(loggable);
    }

    @Override
    public String getDeviceIPAddress() {
        // Reflects the most recent collectDeviceDNA call.
        return ipAddress.toString();
    }

    // For disabling the list of attributes.
    @Override
    public void disableAttributes(List<RMOptionalAttributes.optionalAttributes> attributes){

       try {
          // An empty list does nothing; a null list throws inside the try and is only logged.
          if(attributes.size()!=0) {
              Iterator<RMOptionalAttributes.optionalAttributes> iterator = attributes.iterator();
              while (iterator.hasNext()) {
                  RMOptionalAttributes.optionalAttributes att = iterator.next();
                  // The group label selects the collector, and the enum name is looked up in that
                  // collector's Attributes enum, so both enums must use the same constant names or
                  // valueOf throws and the remaining items are skipped.
                  String type = att.getJsonObj();
                  String attributeName = att.name();
                  RMDebugLog.d("Name " + attributeName);
                  switch (type) {
                      case "wifi":
                          RMWifiDetails.Attributes.valueOf(attributeName).disable();
                          break;
                      case "telephony":
                          RMTelephonyDetails.Attributes.valueOf(attributeName).disable();
                          break;
                      case "camera":
                          RMCameraDetails.Attributes.valueOf(attributeName).disable();
                          break;
                      case "bluetooth":
                          RMBluetoothDetails.Attributes.valueOf(attributeName).disable();
                          break;
                      // LATITUDE and LONGITUDE both land here, so either one disables the whole
                      // location section.
                      case "location":
                          locationDisable=true;
                          break;
                      case "extra":
                          RMExtraDetails.Attributes.valueOf(attributeName).disable();
                          break;
                      case "system":
                          RMDeviceDetails.Attributes.valueOf(attributeName).disable();
                          break;
                      default:
                          break;
                  }

              }
          }
       }catch (Exception e){
           RMDebugLog.d("Something Rong!!");
       }

    }

    @Override
    public String getVersion() {
        // Also written into the profile as collectorVersion.
        return "8.2.4.1";
    }
}
