package LanleRex;

import org.json.JSONException;
import org.json.JSONObject;

/** One network of a Wi-Fi scan. */
public class ScanEntry {
    private final String ssid;
    private final String bssid;
    private final int frequency;
    private final int channelWidth;
    private final int level;
    private boolean connected;

    public ScanEntry(String ssid, String bssid, int frequency, int channelWidth, int level) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.frequency = frequency;
        this.channelWidth = channelWidth;
        this.level = level;
    }

    public ScanEntry(String ssid, String bssid, int frequency, int level) {
        this(ssid, bssid, frequency, -1, level);
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("ssid", ssid).put("bssid", bssid).put("frequency", frequency)
                .put("channelWidth", channelWidth).put("level", level).put("connected", connected);
    }
}
