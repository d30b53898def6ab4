package com.ca.mobile.riskminder;

/**
 * Results arrive as JSON text. The error is null on success, and on failure it may come with
 * partially filled JSON.
 */
public interface RMDeviceInventoryResponseCallBack {

    /**
     * Call Back for Response
     * @param jsonObject jsonObject
     * @param error error
     */
     public void onResponse(String jsonObject,RMError error);

    /**
     *
     * The below methods are used for storing the device id returned back from the server
     */
    void storeRMDeviceId(String deviceID);

    /**
     * The below method will be used to retrieve the device id from the local storage.
     * @return deviceID
     */
    String getRMDeviceId();

    /**
     * The below method will be used to delete the device id from the local storage.
     *
     */
     void deleteRMDeviceId();

}
