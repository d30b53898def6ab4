package com.ca.mobile.riskminder;

import android.content.Context;

import java.util.List;

/**
 * Abstract class for DeviceInventory Collection
 * To collect deviceDNA call the method {@link #collectDeviceDNA(RMDeviceInventoryResponseCallBack)}
 *
 */
public abstract class RMDeviceInventory implements RMOptionalAttributes {

    /**
     * Overload without a customer id. Both overloads take a DDNA_Mode.
     */
    public static RMDeviceInventory getDeviceInventoryInstance(final Context context,
                                                               final DDNA_Mode mode) {
        return null;
    }

    public static RMDeviceInventory getDeviceInventoryInstance(final Context context,
                                                               final long customerId,
                                                               final DDNA_Mode mode) {
        return null;

    }

    /**
     * triggers the collection of deviceDNA.
     */

    public abstract void collectDeviceDNA(
            final RMDeviceInventoryResponseCallBack callback);

    /**
     * returns the generated RiskMinder deviceId.
     *
     * @return String deviceId
     */
    public abstract String getRMDeviceId();

    /**
     * @return the device IP address
     */
    public abstract String getDeviceIPAddress();


    /**
     * Use the method to set/reset the debug Mode.
     *
     * @param logLevel boolean value to enable or disable the DebugLog level
     */
    public abstract void setDebugLoggable(boolean logLevel);

    /**
     * returns the version of SDK
     *
     * @return String - version number
     */
    public abstract String getVersion();

    /**
     * sets the RiskMinder deviceId.
     *
     * @param rmDeviceId - new deviceId
     */
    public abstract void setRMDeviceId(String rmDeviceId);

    /**
     * disables the given optional attributes.
     */
    public abstract void disableAttributes(final List<optionalAttributes> disabledAttrs);


    /**
     * Mode argument passed to getDeviceInventoryInstance. Its four values are the only ones a
     * caller can choose from.
     */
    public enum DDNA_Mode{
                            DEFAULT,

                            SERVER,

                            CUSTOM,

                            SDK}
}
