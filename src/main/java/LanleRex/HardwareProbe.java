package LanleRex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Reads the hardware facts that HardwareInfo and the profiling events report. */
public class HardwareProbe {
    private final Context context;

    public HardwareProbe(Context context) {
        this.context = context;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceOS() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public String getBoard() {
        return Build.BOARD;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public JSONObject getScreenResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject resolution = new JSONObject();
        try {
            resolution.put("width", metrics.widthPixels);
            resolution.put("height", metrics.heightPixels);
        } catch (JSONException ignored) {
            // numbers always fit
        }
        return resolution;
    }

    public boolean hasFingerprint() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    /** The name the user gave the device, or its model. */
    public String readName() {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return name != null ? name : Build.MODEL;
    }
    public boolean hasNfc() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    public boolean hasFlash() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public long getPhysicalMemory() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        return memory.totalMem;
    }

    public JSONObject getCameraData() {
        CameraInfoCollector cameras = new CameraInfoCollector(context);
        cameras.collectCameraInfo();
        return cameras.getCameraInfo();
    }

    public int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** One object per processor of /proc/cpuinfo, with its "key: value" lines. */
    public JSONArray getProcessorInfo() {
        JSONArray processors = new JSONArray();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            JSONObject current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                if (key.equals("processor") || current == null) {
                    current = new JSONObject();
                    processors.put(current);
                }
                current.put(key, line.substring(colon + 1).trim());
            }
        } catch (IOException | JSONException ignored) {
            // what was read so far
        }
        return processors;
    }

    public JSONObject getAcceleratorInfo() {
        Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        JSONObject info = new JSONObject();
        if (sensor != null) {
            try {
                info.put("name", sensor.getName()).put("vendor", sensor.getVendor())
                        .put("maximumRange", sensor.getMaximumRange()).put("resolution", sensor.getResolution());
            } catch (JSONException ignored) {
                // values always fit
            }
        }
        return info;
    }

    public JSONArray getSensorList() {
        JSONArray list = new JSONArray();
        for (Sensor sensor : sensors().getSensorList(Sensor.TYPE_ALL)) {
            list.put(sensor.getName());
        }
        return list;
    }

    private SensorManager sensors() {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }
}
