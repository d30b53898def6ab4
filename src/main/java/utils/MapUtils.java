package utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Converts a plain Java map, such as a response's status, headers and body, to a bridge map.
 */
public class MapUtils {

    public static WritableMap convertMapToWritableMap(Map<String, Object> map) throws JSONException {
        WritableMap writableMap = Arguments.createMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSONObject) {
                writableMap.putMap(entry.getKey(), Utils.convertJsonToMap((JSONObject) value));
            } else if (value instanceof Map) {
                writableMap.putMap(entry.getKey(), Utils.convertJsonToMap(new JSONObject((Map<?, ?>) value)));
            } else if (value instanceof Integer) {
                writableMap.putInt(entry.getKey(), (Integer) value);
            } else if (value == null) {
                writableMap.putNull(entry.getKey());
            } else {
                writableMap.putString(entry.getKey(), value.toString());
            }
        }
        return writableMap;
    }
}
