package LanleRex;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Collects the radio base station (ERB) the device is attached to. */
public class ErbCollector {
    private final Context context;

    public ErbCollector(Context context) {
        this.context = context;
    }

    public JSONObject collect() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        JSONObject info = new JSONObject();
        try {
            info.put("operator", telephony.getNetworkOperator());
            info.put("operatorName", telephony.getNetworkOperatorName());
            info.put("countryIso", telephony.getNetworkCountryIso());
        } catch (JSONException ignored) {
            // strings always fit
        }
        return info;
    }
}
