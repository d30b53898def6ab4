package br.com.brilerel.haven.deviceprofiling.featureflag;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Flags that an INIT response can't give stay all on, as before any response. */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagValuesTest {
    @Test
    public void unreadableFlagsFallBackToAllOn() {
        FeatureFlagValues values = new FeatureFlagValues(new JSONObject());
        assertTrue(values.isGeo());
        assertTrue(values.getClientThreatDetection() != null);
    }
}
