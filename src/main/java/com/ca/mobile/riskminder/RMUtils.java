package com.ca.mobile.riskminder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The type Rm utils.
 */
class RMUtils {

    /**
     * Constant for checking the network connectivity.
     */
    private static final int MAX_CONNECTION_TRIES = 3;

    /**
     * This method checks if Internet Connection available.
     *
     * @param context the context
     * @return the boolean
     */
    protected static boolean isOnline(Context context) {
        try {
            // Checking the connectivity by Active network
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Polls up to MAX_CONNECTION_TRIES times back to back with no delay. A connected or
            // connecting network counts as online. tries reaches the limit only when every poll
            // failed.
            int tries = 0 ;
            for (; tries < MAX_CONNECTION_TRIES; tries++) {

                NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
                if ((networkInfo != null)
                        && networkInfo.isConnectedOrConnecting()) {
                    break;
                }

            }

            if(MAX_CONNECTION_TRIES == tries){
                return false;
            }
            else
                return true;
        }
        catch (SecurityException se){
            // Without ACCESS_NETWORK_STATE, the device is reported as offline.
            RMDebugLog.d("Not able to check currently active default data network as ACCESS_NETWORK_STATE is not granted");
            return false;
        }
    }




}
