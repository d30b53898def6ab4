package br.com.dorratro.crefisamais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.mylibrary.TestPromise;

@RunWith(RobolectricTestRunner.class)
public class RNNativeDnaLibraryModuleTest {

    private RNNativeDnaLibraryModule dnaModule() {
        for (NativeModule module : Start.modules(new ReactApplicationContext(RuntimeEnvironment.getApplication()))) {
            if (module.getName().equals("CBDnaSdk")) return (RNNativeDnaLibraryModule) module;
        }
        throw new AssertionError("CBDnaSdk is not registered");
    }

    @Test
    public void getDnaResolvesTheDeviceSignature() throws Exception {
        TestPromise promise = new TestPromise();
        dnaModule().getDNA(promise);
        JSONObject dna = new JSONObject((String) promise.await().value);
        JSONObject signature = dna.getJSONObject("deviceSignature");
        assertEquals("Android", signature.getString("collector"));
        assertEquals("Android35", signature.getJSONObject("system").getString("platform"));
        // Keys with no value stay in the JSON as null.
        assertTrue(signature.getJSONObject("system").isNull("androidId"));
        assertEquals(dna.get("ipAddress"), signature.getJSONObject("wifi").get("ipAddress"));
        // The network type is read, not the phone type: GSM here, whose code is GPRS's.
        assertEquals("GSM", signature.getJSONObject("telephony").getString("phoneType"));
        assertEquals("UNKNOWN", signature.getJSONObject("telephony").getString("networkType"));
    }

    @Test
    public void clearDataAsksTheSystemToEraseTheAppsData() {
        assertTrue(dnaModule().clearData());
    }
}
