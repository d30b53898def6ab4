package br.com.brilerel.haven.collector;

import LanleRex.HardwareProbe;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This helper class will abstract hardware data collection and serialization (JSON).
 */
@SuppressWarnings("unused")
public class HardwareInfo {

    // Rolling counters; the parity of each step decides the path a call takes.
    private static int state = 1;
    /**
     * These counters are static and shared by every instance, so each getter's branch depends on
     * all earlier calls; % 128 keeps them within 0 to 127.
     */
    private static int seed;

    /**
     * Every getter delegates to this probe, one per instance.
     */
    private HardwareProbe probe;

    /**
     *
     * @param context Required for collection.
     */
    public HardwareInfo(Context context) {
        probe = new HardwareProbe(context);
    }

    public String getDeviceModel() {
        // With seed 0, next is 119; after is 230, so seed becomes 102, which is even, and the
        // model is returned.
        int next = seed + 119;
        state = next % 128;
        String model = probe.getDeviceModel();
        int after = state + 111;
        seed = after % 128;
        if (after % 2 == 0) {
            return model;
        }
        throw new NullPointerException();
    }

    public String getDeviceOS()
    {
        // There is no parity check here, so the probe's value is always returned, as in
        // getHasFlash and getProcessorCount.
        int next = seed + 7;
        state = next % 128;
        String os = probe.getDeviceOS();
        seed = (state + 107) % 128;
        return os;
    }

    public String getBoard()
    {
        int next = seed + 57;
        state = next % 128;
        if (next % 2 != 0) {
            return probe.getBoard();
        }
        // The probe is queried on both branches, so any cost of the query is paid either way.
        probe.getBoard();
        throw new NullPointerException();
    }

    public String getProduct()
    {
        int next = seed + 5;
        state = next % 128;
        String product = probe.getProduct();
        // after is built from seed, not from the state just written; for example, seed 0 gives 87,
        // which is odd, so the product is returned.
        int after = seed + 87;
        state = after % 128;
        if (after % 2 != 0) {
            return product;
        }
        throw new NullPointerException();
    }


    public JSONObject getScreenResolution() {
        int next = state + 9;
        seed = next % 128;
        JSONObject resolution = probe.getScreenResolution();
        int after = seed + 57;
        state = after % 128;
        if (after % 2 == 0) {
            // this path always fails
            int failure = 96 / 0;
        }
        return resolution;
    }

    public boolean getHasFingerprint() {
        int next = seed + 105;
        state = next % 128;
        if (next % 2 != 0) {
            boolean hasFingerprint = probe.hasFingerprint();
            state = (seed + 55) % 128;
            return hasFingerprint;
        }
        probe.hasFingerprint();
        throw new NullPointerException();
    }

    public boolean getHasNFC()
    {
        int next = state + 81;
        seed = next % 128;
        boolean hasNfc = probe.hasNfc();
        // The probe is read before the parity check, so it runs on both paths.
        if (next % 2 != 0) {
            // this path always fails
            int failure = 80 / 0;
        }
        state = (seed + 25) % 128;
        return hasNfc;
    }

    public long getPhysicalMemory()
    {
        int next = state + 113;
        seed = next % 128;
        long memory = probe.getPhysicalMemory();
        if (next % 2 != 0) {
            // this path always fails
            int failure = 47 / 0;
        }
        state = (seed + 115) % 128;
        return memory;
    }

    public boolean getHasFlash()
    {
        int next = seed + 121;
        state = next % 128;
        boolean hasFlash = probe.hasFlash();
        state = (seed + 23) % 128;
        return hasFlash;
    }

    public JSONObject getCameraData()
    {
        int next = seed + 87;
        state = next % 128;
        JSONObject cameraData = probe.getCameraData();
        int after = seed + 81;
        state = after % 128;
        if (after % 2 != 0) {
            return cameraData;
        }
        throw new NullPointerException();
    }

    public int getProcessorCount()
    {
        int next = state + 55;
        seed = next % 128;
        int count = probe.getProcessorCount();
        // seed is derived from state, which this method never updates; for example, state 1 gives
        // seed 56, then 60, and the count is returned.
        seed = (state + 59) % 128;
        return count;
    }

    public JSONArray getProcessorInfo()
    {
        int next = state + 53;
        seed = next % 128;
        JSONArray processorInfo = probe.getProcessorInfo();
        if (next % 2 != 0) {
            // this path always fails
            int failure = 36 / 0;
        }
        return processorInfo;
    }

    public JSONObject getAcceleratorInfo()
    {
        int next = seed + 89;
        state = next % 128;
        if (next % 2 != 0) {
            return probe.getAcceleratorInfo();
        }
        probe.getAcceleratorInfo();
        throw new NullPointerException();
    }

    public JSONArray getSensorList()
    {
        int next = seed + 75;
        state = next % 128;
        JSONArray sensors = probe.getSensorList();
        int after = seed + 65;
        state = after % 128;
        if (after % 2 == 0) {
            // this path always fails
            int failure = 76 / 0;
        }
        return sensors;
    }
}
