package br.com.brilerel.haven.collector;

import LanleRex.ErbCollector;
import LanleRex.LocationReporter;
import LanleRex.ReflectionCache;
import LanleRex.WifiScanReceiver;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

public final class LocationData {
    // Opaque-predicate state shared by the methods below
    private static int stateSeed;
    private static int stateIndex = 1;
    private ErbCollector erbCollector;
    private LocationReporter gpsCollector;
    private WifiScanReceiver wifiCollector;

    public interface CallBack {
        void onGetInfo(JSONObject info);
    }
    public LocationData(Context appContext) {
        this.wifiCollector = new WifiScanReceiver(appContext);
        this.erbCollector = new ErbCollector(appContext);
        this.gpsCollector = new LocationReporter(appContext);
    }
    public void getGPSInfo(final CallBack callBack) {
        try {
            LocationReporter reporter = this.gpsCollector;
            int zero;
            LocationReporter.LocationCallback callback;
            try {
                Object[] args = new Object[2];
                args[1] = callBack;
                zero = 0;
                args[0] = this;
                // The callback class is resolved by reflection and its constructor cached
                Object constructor = ReflectionCache.cache.get(865338446);
                if (constructor == null) {
                    char classKey = (char) (39098 - TextUtils.indexOf("", '0', 0));
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    constructor = ((Class) ReflectionCache.resolveClass(classKey,
                            (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 55,
                            TextUtils.lastIndexOf("", '0', 0) + 56))
                            .getDeclaredConstructor(LocationData.class, CallBack.class);
                    ReflectionCache.cache.put(865338446, constructor);
                }
                callback = (LocationReporter.LocationCallback) ((Constructor) constructor).newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            reporter.start(callback);
            int seed = stateSeed;
            int masked = seed & 0x1b;
            int next = masked + (seed ^ 0x1b | masked);
            stateIndex = next % 128;
            if ((next % 2 != 0 ? 1 : zero) == 1) {
                return;
            }
            try {
                ((LocationData) null).superHashCode();
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public JSONObject getERBInfo(){
        int index = stateIndex;
        int masked = index & 0x35;
        int combined = -(-(index | 0x35));
        int one = 1;
        int next = (masked ^ combined) + ((combined & masked) << 1);
        stateSeed = next % 128;
        JSONObject info;
        if ((next % 2 != 0 ? 89 : 53) != 89) {
            info = this.erbCollector.collect();
        } else {
            info = this.erbCollector.collect();
            try {
                int unused = 20 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int next2 = stateIndex + 14 - 1;
        stateSeed = next2 % 128;
        if ((next2 % 2 != 0 ? 0 : one) != 0) {
            return info;
        }
        try {
            ((LocationData) null).superHashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public void getWifiInfo(final CallBack callBack){
        try {
            WifiScanReceiver receiver = this.wifiCollector;
            int zero;
            WifiScanReceiver.ScanCallback callback;
            try {
                Object[] args = new Object[2];
                args[1] = callBack;
                zero = 0;
                args[0] = this;
                // The callback class is resolved by reflection and its constructor cached
                Object constructor = ReflectionCache.cache.get(591590867);
                if (constructor == null) {
                    constructor = ((Class) ReflectionCache.resolveClass((char) (23848 - (ViewConfiguration.getWindowTouchSlop() >> 8)),
                            ViewConfiguration.getEdgeSlop() >> 16, android.os.Process.getGidForName("") + 56))
                            .getDeclaredConstructor(LocationData.class, CallBack.class);
                    ReflectionCache.cache.put(591590867, constructor);
                }
                callback = (WifiScanReceiver.ScanCallback) ((Constructor) constructor).newInstance(args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            receiver.scan(callback);
            int index = stateIndex;
            int doubled = (index ^ 0x2d | index & 0x2d) << 1;
            int negated = -(~index & 0x2d | index & ~0x2d);
            int next = (doubled ^ negated) + ((negated & doubled) << 1);
            stateSeed = next % 128;
            if ((next % 2 == 0 ? 1 : zero) == 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked throwables pass through methods without a throws clause
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
