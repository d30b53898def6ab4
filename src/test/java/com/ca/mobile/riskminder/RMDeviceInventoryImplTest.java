package com.ca.mobile.riskminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RMDeviceInventoryImplTest {

    @Test
    public void disabledAttributesAreMarkedInTheNextCollection() throws Exception {
        RMDeviceInventory inventory = RMDeviceInventoryImpl.getDeviceInventoryInstance(
                RuntimeEnvironment.getApplication(), RMDeviceInventory.DDNA_Mode.SDK);
        inventory.disableAttributes(Arrays.asList(RMOptionalAttributes.optionalAttributes.LONGITUDE,
                RMOptionalAttributes.optionalAttributes.SECURITY_POLICY));
        final String[] dna = new String[1];
        final RMError[] error = new RMError[1];
        inventory.collectDeviceDNA(new RMDeviceInventoryResponseCallBack() {
            @Override public void onResponse(String json, RMError e) { dna[0] = json; error[0] = e; }
            @Override public void storeRMDeviceId(String deviceID) { }
            @Override public String getRMDeviceId() { return null; }
            @Override public void deleteRMDeviceId() { }
        });
        assertNull(error[0]);
        JSONObject signature = new JSONObject(dna[0]).getJSONObject("deviceSignature");
        // LONGITUDE alone switches off the whole location block.
        assertEquals("__SDK_DISABLED__", signature.getJSONObject("location").getString("latitude"));
        assertEquals("__SDK_DISABLED__", signature.getJSONObject("extra").getString("securityPolicy"));
        assertEquals(inventory.getDeviceIPAddress(), new JSONObject(dna[0]).get("ipAddress").toString());
    }
}
