package LanleRex;

import org.json.JSONObject;

public abstract class BasePayload {
    private final Config config;
    private final boolean rawFlag;

    protected BasePayload(Config config, boolean flag) {
        this.config = config;
        this.rawFlag = flag;
    }

    public Config getStats() {
        return config;
    }

    public boolean getRawFlag() {
        return rawFlag;
    }

    public abstract JSONObject toJson();
}
