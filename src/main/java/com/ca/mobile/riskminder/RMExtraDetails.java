/*
 * Collects two extra device facts into a JSON object: the number of accounts on the device and
 * whether the lock screen is secured. Each fact obeys its flag in the Attributes enum, which
 * disableAttributes sets. A disabled fact is written as "__SDK_DISABLED__", and a missing
 * permission or service is written as the JSONKEYS.NULL marker.
 */
package com.ca.mobile.riskminder;

import android.accounts.AccountManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

class RMExtraDetails {
    String ACCOUNT = "account";
    String SECURITY_POLICY = "securityPolicy";
    /**
     * Get the Current json object
     * @param context context
     * @return JSONObject
     * @throws RMError
     */
    protected JSONObject getDetails(Context context)throws RMError {
        JSONObject extraInfoObj = new JSONObject();
        try {
            // Account failures are caught separately and recorded as the null marker, so the
            // security policy is still collected afterwards.
            try {
                if(Attributes.ACCOUNT.isEnabled) {
                    PackageManager pm = context.getPackageManager();
                    int allow_permission = pm.checkPermission(android.Manifest.permission.GET_ACCOUNTS, context.getPackageName());
                    if (allow_permission == PackageManager.PERMISSION_GRANTED) {
                        AccountManager accountManager = AccountManager.get(context);
                        // Only the count of accounts is stored, not their names.
                        extraInfoObj.put(ACCOUNT, accountManager.getAccounts().length);
                    } else {
                        extraInfoObj.put(ACCOUNT, RMConstants.JSONKEYS.NULL);
                    }
                }else{
                    extraInfoObj.put(ACCOUNT,"__SDK_DISABLED__");
                }
            } catch (Exception e) {
                RMDebugLog.d("Exception while extracting Account Information",e);
                extraInfoObj.put(ACCOUNT, RMConstants.JSONKEYS.NULL);
            }
            if(Attributes.SECURITY_POLICY.isEnabled) {
                KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                // If the keyguard service is unavailable, the null marker is written instead of a
                // boolean.
                if (kgm != null) {
                    extraInfoObj.put(SECURITY_POLICY, kgm.isKeyguardSecure());
                } else {
                    extraInfoObj.put(SECURITY_POLICY, RMConstants.JSONKEYS.NULL);
                }
            }else{
                extraInfoObj.put(SECURITY_POLICY,"__SDK_DISABLED__");
            }
        }catch(JSONException e){
            RMDebugLog.d("1007Exception while preparing String Object which binds all the device DNA details.",e);
            throw new RMError(e,1007,"Exception while preparing String Object which binds all the device DNA details.");
        }catch(Exception e){
            RMDebugLog.d("1012Exception while extracting Account Information",e);
        }
        return extraInfoObj;
    }

    public enum Attributes {
        // Enabled by default; disable() turns an attribute off.
        ACCOUNT, SECURITY_POLICY;
        /**
         * The flag lives on each enum constant, so one disable() affects every later getDetails
         * call in the process; no shown code sets it back to true.
         */
        boolean isEnabled = true;
        public void disable() {
            isEnabled = false;
        }
    }
}
