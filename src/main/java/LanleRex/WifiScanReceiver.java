/*
 * Runs a one-shot Wi-Fi scan and hands the outcome to a caller as JSON. scan() records the
 * callback and takes a snapshot of the connected network's SSID, BSSID, frequency and IP address
 * in currentNetwork. It then registers this object as a broadcast receiver and asks WifiManager to
 * start a scan. When the broadcast arrives, onReceive either collects the scan results and flags
 * the entry that matches the snapshot, or reports an empty list; both paths build the same JSON
 * shape, deliver it and unregister the receiver. The service name, intent action and extra,
 * address separators and JSON keys all come from decodeString, which writes each result into a
 * one-element array; the static counters stepA and stepB are advanced modulo 128 throughout and
 * only steer which branch runs.
 */
package LanleRex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiScanReceiver extends BroadcastReceiver {
    /**
     * Receives the finished JSON for a scan; both delivery paths call it once, just before the
     * receiver is unregistered.
     */
    public interface ScanCallback {
        void deliver(JSONObject result);
    }

    private Context context;
    /**
     * Set by scan() and read again in collectScanResults, so scan() has to run before any
     * broadcast reaches this receiver.
     */
    private WifiManager wifiManager;
    private ScanCallback callback;
    /**
     * Snapshot taken in scan(); collectScanResults compares each scan entry's SSID and BSSID
     * against it.
     */
    private CurrentNetwork currentNetwork = null;
    /**
     * Null until a result path runs; reportResult replaces it with an empty list so that
     * buildResultJson still emits an array.
     */
    private List<ScanEntry> scanEntries = null;

    public WifiScanReceiver(Context context) {
        this.context = context;
    }

    /**
     * Static check that needs only a Context: it fetches a WifiManager under the service name from
     * decodeString and returns that manager's own 5 GHz support flag.
     */
    public static boolean is5GHzBandSupported2(Context ctx) {
        int step = stepA + 83;
        stepB = step % 128;
        int parity = step % 2;
        int keyIndex = 126 - TextUtils.indexOf("", '0', 0);
        Object[] serviceName = new Object[1];
        decodeString(keyIndex, null, null, "", serviceName);
        boolean is5GHzBandSupported = ((WifiManager) ctx.getSystemService(((String) serviceName[0]).intern()))
                .is5GHzBandSupported();
        int nextStep = stepB + 75;
        stepA = nextStep % 128;
        int nextParity = nextStep % 2;
        return is5GHzBandSupported;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int step = stepA + 125;
        stepB = step % 128;
        int parity = step % 2;
        int keyIndex = KeyEvent.keyCodeFromString("") + 127;
        Object[] extraName = new Object[1];
        decodeString(keyIndex, null, null, "", extraName);
        // A true extra leads to reading WifiManager's result list; false or a missing extra, which
        // defaults to false here, leads to an empty report.
        boolean scanFlag = intent.getBooleanExtra(((String) extraName[0]).intern(), false);
        if (scanFlag) {
            int nextStep = stepB + 81;
            stepA = nextStep % 128;
            int marker = nextStep % 2 != 0 ? 80 : 18;
            collectScanResults();
            if (marker == 80) {
                try {
                    ((WifiScanReceiver) null).superHashCode();
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        } else {
            reportResult();
        }
        int lastStep = stepA + 125;
        stepB = lastStep % 128;
        int lastParity = lastStep % 2;
    }

    /**
     * Sets callback and wifiManager, which later delivery paths depend on, so it must be called
     * before this receiver can get a broadcast.
     */
    public void scan(ScanCallback callback) {
        this.callback = callback;
        int keyIndex = 126 - TextUtils.lastIndexOf("", '0');
        Object[] serviceName = new Object[1];
        decodeString(keyIndex, null, null, "", serviceName);
        WifiInfo wifiInfo = (wifiManager = (WifiManager) context.getSystemService(((String) serviceName[0]).intern()))
                .getConnectionInfo();
        // WifiInfo returns the SSID wrapped in double quotes when it is valid UTF-8, while
        // ScanResult.SSID has no quotes, so the quotes are removed here to let the later equality
        // test match.
        String rawSsid = wifiInfo.getSSID();
        String bssid = wifiInfo.getBSSID();
        boolean quotedStart = false;
        if (rawSsid.charAt(0) == '"') {
            quotedStart = true;
        }
        String cleanSsid;
        // Strips only when both ends are quotes, e.g. "Home" in quotes becomes Home; a value
        // quoted at one end only is kept unchanged.
        if (quotedStart && rawSsid.charAt(rawSsid.length() - 1) == '"') {
            cleanSsid = rawSsid.substring(1, rawSsid.length() - 1);
        } else {
            cleanSsid = rawSsid;
            int quoteStep = stepB + 61;
            stepA = quoteStep % 128;
            int quoteParity = quoteStep % 2;
        }
        int frequencyStep = stepB + 63;
        stepA = frequencyStep % 128;
        int frequency;
        if (frequencyStep % 2 != 0) {
            frequency = wifiInfo.getFrequency();
            try {
                int trap = 34 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            frequency = wifiInfo.getFrequency();
        }
        int ip = wifiInfo.getIpAddress();
        // getIpAddress packs the IPv4 address with the first octet in the lowest byte, so
        // 0x0101A8C0 splits into 192, 168, 1, 1; masking with 0xff after the arithmetic shift
        // keeps an octet above 127 from turning negative.
        int[] ipParts = {ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff};
        int firstPart = ipParts[0];
        int delimiterIndex1 = TextUtils.getOffsetAfter("", 0) + 127;
        Object[] delimiter1 = new Object[1];
        decodeString(delimiterIndex1, null, null, "", delimiter1);
        String firstDelimiter = ((String) delimiter1[0]).intern();
        String secondPart = String.valueOf(ipParts[1]);
        int delimiterIndex2 = (ViewConfiguration.getTouchSlop() >> 8) + 127;
        Object[] delimiter2 = new Object[1];
        decodeString(delimiterIndex2, null, null, "", delimiter2);
        String secondDelimiter = ((String) delimiter2[0]).intern();
        String thirdPart = String.valueOf(ipParts[2]);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int delimiterIndex3 = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 126;
        Object[] delimiter3 = new Object[1];
        decodeString(delimiterIndex3, null, null, "", delimiter3);
        // Joins the four octets in address order with three separators returned by decodeString.
        String ipAddress = String.valueOf(firstPart + firstDelimiter + secondPart + secondDelimiter + thirdPart
                + ((String) delimiter3[0]).intern() + String.valueOf(ipParts[3]));
        // Stored so the connected access point can be recognised among scan results that arrive
        // later.
        currentNetwork = new CurrentNetwork(cleanSsid, bssid, frequency, ipAddress);
        IntentFilter intentFilter = new IntentFilter();
        int actionIndex = 127 - (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] action = new Object[1];
        decodeString(actionIndex, null, null, "", action);
        intentFilter.addAction(((String) action[0]).intern());
        // Registering before startScan ensures that a broadcast caused by the scan cannot arrive
        // before the receiver is listening.
        context.registerReceiver(this, intentFilter);
        boolean scanSuccess = wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        int wifiState = wifiManager.getWifiState();
        // Reports at once, without waiting for a broadcast, when the scan request is refused, or
        // when there are no cached results and Wi-Fi is disabled; a non-empty cached list or an
        // enabled radio leaves the outcome to onReceive.
        if (!scanSuccess || (scanResults.isEmpty() ? wifiState == WifiManager.WIFI_STATE_DISABLED : false)) {
            reportResult();
        }
    }

    /**
     * Rebuilds scanEntries from WifiManager's current results, flags the connected access point,
     * then delivers the JSON and unregisters; since unregistering twice throws, it should run at
     * most once per registration.
     */
    private void collectScanResults() {
        List<ScanResult> scanResults = wifiManager.getScanResults();
        scanEntries = new ArrayList<>();
        int step = stepA + 9;
        stepB = step % 128;
        int parity = step % 2;
        for (ScanResult result : scanResults) {
            // Channel width is read only on API 23 and later, where ScanResult provides it; older
            // devices use the constructor without it.
            if (Build.VERSION.SDK_INT >= 23) {
                ScanEntry scanEntry = new ScanEntry(result.SSID, result.BSSID, result.frequency, result.channelWidth, result.level);
                scanEntries.add(scanEntry);
            } else {
                ScanEntry scanEntry = new ScanEntry(result.SSID, result.BSSID, result.frequency, result.level);
                scanEntries.add(scanEntry);
                step = stepA + 59;
                stepB = step % 128;
                parity = step % 2;
            }
        }
        for (ScanEntry entry : scanEntries) {
            int entryStep = stepB + 109;
            stepA = entryStep % 128;
            int entryParity = entryStep % 2;
            String ssid = entry.getSsid();
            String currentSSID = currentNetwork.getSsid();
            String bssid = entry.getBssid();
            String currentBSSID = currentNetwork.getBssid();
            // The SSID is compared first and the BSSID second, so several access points that share
            // one network name are told apart by hardware address.
            if (ssid.equals(currentSSID)) {
                int matchStep = stepB + 125;
                stepA = matchStep % 128;
                int matchParity = matchStep % 2;
                // Only the access point the device is connected to gets flagged
                if (bssid.equals(currentBSSID)) {
                    entry.setConnected(true);
                }
            }
        }
        JSONObject result = buildResultJson();
        callback.deliver(result);
        // Unregistering after delivery makes each registration one-shot; a new scan() call
        // registers the receiver again.
        context.unregisterReceiver(this);
    }

    /**
     * Builds an object with one fixed key/value pair and an array holding each entry's toJson(),
     * with both keys taken from decodeString; a null scanEntries gives an empty array, and a
     * JSONException is rethrown as an unchecked RuntimeException.
     */
    private JSONObject buildResultJson() {
        try {
            JSONObject object = new JSONObject();
            int keyIndex = TextUtils.indexOf("", "", 0) + 127;
            Object[] key = new Object[1];
            decodeString(keyIndex, null, null, "", key);
            String firstKey = ((String) key[0]).intern();
            int valueIndex = ExpandableListView.getPackedPositionChild(0L) + 128;
            Object[] value = new Object[1];
            decodeString(valueIndex, null, null, "", value);
            object.put(firstKey, ((String) value[0]).intern());
            JSONArray ssidArray = new JSONArray();
            List<ScanEntry> entries = scanEntries;
            if (entries != null) {
                int step = stepB + 99;
                stepA = step % 128;
                if (step % 2 != 0) {
                    entries.iterator();
                    throw null;
                }
                // Array order follows scanEntries, which in turn follows the order of
                // WifiManager's result list.
                for (ScanEntry entry : entries) {
                    int entryStep = stepA + 55;
                    stepB = entryStep % 128;
                    int entryParity = entryStep % 2;
                    ssidArray.put(entry.toJson());
                }
            }
            int arrayKeyIndex = 127 - Color.blue(0);
            Object[] arrayKey = new Object[1];
            decodeString(arrayKeyIndex, null, null, "", arrayKey);
            object.put(((String) arrayKey[0]).intern(), ssidArray);
            int endStep = stepA + 9;
            stepB = endStep % 128;
            if (endStep % 2 == 0) {
                int trap = 12 / 0;
                return object;
            }
            return object;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fallback delivery: resets scanEntries to an empty list so the JSON still carries the array
     * key with no entries, then delivers and unregisters in the same order as collectScanResults.
     */
    private void reportResult() {
        scanEntries = new ArrayList<>();
        JSONObject result = buildResultJson();
        callback.deliver(result);
        context.unregisterReceiver(this);
        int step = stepB + 21;
        stepA = step % 128;
        if (step % 2 != 0) {
            int trap = 39 / 0;
        }
    }

    /**
     * Counters used inside decodeString; like stepA and stepB, each new value is reduced modulo
     * 128, so it stays in 0..127, and it only affects which branch is taken.
     */
    private static int seqIndexA = 0;
    private static int seqIndexB = 1;
    private static int stepA;
    private static int stepB = 1;

    /**
     * Writes a string into out[0] by reading key values back to front, adjusting each by shift,
     * looking it up in a character table and subtracting an offset, so the output order is the
     * reverse of the key order. _useFastPath and _useCharKey decide whether the key comes from
     * byteKey, charKey or the indices array.
     */
    private static void decodeString(int shift, int[] indices, String charKey, String byteKey, Object[] out) {
        try {
            byte[] keyBytes = (byte[]) (byteKey != null ? byteKey.getBytes("") : byteKey);
            char[] keyChars = (char[]) (charKey != null ? charKey.toCharArray() : charKey);
            DecodeState3 state = new DecodeState3();
            // When a table is present, each entry is first mapped through a reflectively loaded
            // int-to-char method, and the mapped copy replaces the table for this call only; the
            // static field keeps its original contents.
            char[] table = _encodedChars;
            if (table != null) {
                int length = table.length;
                // Decode the encoded chars into a real array first
                char[] decoded = new char[length];
                for (int idx = 0; idx < length; idx++) {
                    int step = seqIndexB + 31;
                    seqIndexA = step % 128;
                    int parity = step % 2;
                    char encodedChar = table[idx];
                    char charValue;
                    try {
                        Object[] args = {(int) encodedChar};
                        // The Method is resolved once and stored in ReflectionCache.cache under a
                        // fixed key, so later calls skip class loading and lookup.
                        Object method = ReflectionCache.cache.get(1187634592);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass((char) (27190 - (ViewConfiguration.getJumpTapTimeout() >> 16)),
                                    215 - Color.red(0), 22 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                                    .getMethod("", int.class);
                            ReflectionCache.cache.put(1187634592, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Reflection wraps whatever the invoked method throws; rethrowing the
                        // cause passes on that method's own exception rather than the wrapper.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    decoded[idx] = charValue;
                }
                int step = seqIndexA + 5;
                seqIndexB = step % 128;
                int parity = step % 2;
                table = decoded;
            }
            // The seed goes through a second cached reflective method, and its result is the
            // offset subtracted from every looked-up table value.
            int seed = _decodeSeed;
            int offset;
            try {
                Object[] args = {seed};
                Object method = ReflectionCache.cache.get(201476074);
                if (method == null) {
                    method = ((Class) ReflectionCache.loadClass((char) (39099 - Color.blue(0)),
                            (ViewConfiguration.getLongPressTimeout() >> 16) + 55,
                            (byte) KeyEvent.getModifierMetaStateMask() + 56)).getMethod("", int.class);
                    ReflectionCache.cache.put(201476074, method);
                }
                offset = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Path choice: fast path uses byteKey; otherwise _useCharKey picks charKey over the
            // indices array.
            if (!_useFastPath) {
                if (!_useCharKey) {
                    state.length = indices.length;
                    char[] output = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        // For a key of length 3, output[0] comes from indices[2] and output[2]
                        // from indices[0]; shift is subtracted from each index before the table
                        // lookup.
                        output[state.index] = (char) (table[indices[state.length - 1 - state.index] - shift] - offset);
                        state.index++;
                    }
                    out[0] = new String(output);
                    return;
                }
                state.length = keyChars.length;
                char[] output = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    int step = seqIndexB + 39;
                    seqIndexA = step % 128;
                    if (step % 2 != 0) {
                        output[state.index] = (char) (table[keyChars[state.length >>> 0 >>> state.index] % shift] >> offset);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.cache.get(1874535833);
                            if (method == null) {
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                method = ((Class) ReflectionCache.loadClass((char) (1
                                        - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)),
                                        449 - View.MeasureSpec.getSize(0), Color.rgb(0, 0, 0) + 16777239))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.cache.put(1874535833, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    output[state.index] = (char) (table[keyChars[state.length - 1 - state.index] - shift] - offset);
                    try {
                        // This loop has no increment of its own, so it only moves on when the
                        // reflective call, which gets state as both arguments, changes
                        // state.index.
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.cache.get(1874535833);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass((char) (android.os.Process.getGidForName("") + 1),
                                    449 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                    22 - ExpandableListView.getPackedPositionChild(0L)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.cache.put(1874535833, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                out[0] = new String(output);
                return;
            }
            // Byte path, taken while _useFastPath is true; unlike the other paths, shift is added
            // to each key byte before the lookup, and progress again depends on the reflective
            // call updating state.index.
            state.length = keyBytes.length;
            char[] output = new char[state.length];
            state.index = 0;
            int step = seqIndexB + 9;
            seqIndexA = step % 128;
            int parity = step % 2;
            while (state.index < state.length) {
                output[state.index] = (char) (table[keyBytes[state.length - 1 - state.index] + shift] - offset);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.cache.get(1874535833);
                    if (method == null) {
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        char classKey = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
                        int classOffset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 449;
                        float complexToFloat = TypedValue.complexToFloat(0);
                        method = ((Class) ReflectionCache.loadClass(classKey, classOffset,
                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 23))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.cache.put(1874535833, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            out[0] = new String(output);
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown as the original Throwable through
            // sneakyThrow, so callers receive it unwrapped even though no throws clause is
            // declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without being declared; the
     * RuntimeException return type exists only so callers can write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives code in this class a direct call to the inherited hashCode.
     */
    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * Inputs for decodeString: the encoded character table, the seed that becomes the subtraction
     * offset, and two flags that choose between the byte, char and index key paths.
     */
    private static char[] _encodedChars = {};
    private static int _decodeSeed = -1524776723;
    private static boolean _useFastPath = true;
    private static boolean _useCharKey = true;

}
