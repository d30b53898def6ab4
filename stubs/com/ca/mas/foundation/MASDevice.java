/* Stand-in for the CA MAS SDK (served by no registry): only the members this project calls. */
package com.ca.mas.foundation;

import java.util.HashMap;

public class MASDevice {
    private static final MASDevice current = new MASDevice();

    public static MASDevice getCurrentDevice() {
        return current;
    }

    /** Removes this device's registration at the gateway. */
    public void deregister(final MASCallback<Void> callback) {
        new Thread(() -> {
            try {
                MASResponse<Object> response = MAS.send("DELETE", "/connect/device/register", new HashMap<>(), null);
                if (response.getResponseCode() >= 400) {
                    throw new Exception(response.getResponseMessage());
                }
                MASCallback.success(callback, null);
            } catch (Exception e) {
                MASCallback.error(callback, e);
            }
        }).start();
    }
}
