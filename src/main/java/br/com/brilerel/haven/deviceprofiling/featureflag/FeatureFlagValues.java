/*
 * Holds the device-profiling feature flags: seven booleans plus two nested flag groups, either
 * read from a parent JSONObject or all set from one boolean. The JSON constructor builds each key
 * with decodeString, reads the flag with getBoolean or getJSONObject, and hands the two
 * sub-objects to the nested types' constructors. If any step throws an Exception, every flag is
 * forced back to enabled. Getters return the stored values and, along the way, step static
 * counters that all instances share.
 */
package br.com.brilerel.haven.deviceprofiling.featureflag;

import LanleRex.ReflectionCache;
import LanleRex.DecodeState;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * No member of this class assigns the instance fields after construction, so each instance's flags
 * stay as built.
 */
public class FeatureFlagValues {

    /**
     * The JSON constructor sets this to true without reading any key, so only the boolean
     * constructor can make it false.
     */
    private boolean collectEnabled;
    private boolean geoEnabled;
    private boolean hardwareEnabled;
    private boolean mobileStateEnabled;
    private boolean mobileSensorEnabled;
    private boolean cameraEnabled;
    private boolean localThreatDetectionEnabled;

    /**
     * These are built from sub-objects of the parent JSON, or from the nested types' boolean
     * constructors on fallback.
     */
    private FeatureFlagClientThreat clientThreat;
    private FeatureFlagRootDetails rootDetails;

    /**
     * Only decodeString reads these, and it chooses branches by the parity of decodeStepCounter
     * plus a constant.
     */
    private static int decodeStepCounter = 0;
    private static int decodeStepState = 1;
    /**
     * These are static, so every instance and every getter call shares them; each write is a
     * non-negative value modulo 128, keeping them in 0 to 127.
     */
    private static int accessState = 1;
    private static int accessCounter;
    /**
     * Passed as the second argument to the per-character reflective mapping call, for every
     * character of every key.
     */
    private static int decodeKey = 1638201520;


    /**
     * Flags are read in a fixed order. A failed decode, a missing key or a value of the wrong type
     * throws into the catch, which overwrites whatever was already read.
     */
    public FeatureFlagValues(JSONObject parentJson) {
        try {
            collectEnabled = true;
            // Each key comes from a length, shift and offset triple built from framework calls on
            // fixed arguments plus a constant; for example, Color.argb(0, 0, 0, 0) is 0, so
            // geoShift is 1.
            int geoLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 3;
            int geoShift = Color.argb(0, 0, 0, 0) + 1;
            int geoOffset = 232 - TextUtils.getCapsMode("", 0, 0);
            // decodeString hands back its result in slot 0 of this one-element array, not as a
            // return value.
            Object[] geoKey = new Object[1];
            decodeString(geoLength, "", geoShift, true, geoOffset, geoKey);
            // getBoolean throws JSONException when the key is absent or its value is neither a
            // Boolean nor a true/false string.
            geoEnabled = parentJson.getBoolean(((String) geoKey[0]).intern());
            float minVolume = AudioTrack.getMinVolume();
            int hardwareLength = 8 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            int hardwareShift = KeyEvent.getDeadChar(0, 0) + 3;
            int hardwareOffset = TextUtils.getOffsetBefore("", 0) + 232;
            Object[] hardwareKey = new Object[1];
            decodeString(hardwareLength, "", hardwareShift, true, hardwareOffset, hardwareKey);
            hardwareEnabled = parentJson.getBoolean(((String) hardwareKey[0]).intern());
            long uptimeMillis = SystemClock.uptimeMillis();
            int mobileStateLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 11;
            int mobileStateShift = 6 - ExpandableListView.getPackedPositionType(0L);
            float maxVolume = AudioTrack.getMaxVolume();
            int mobileStateOffset = 228 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
            Object[] mobileStateKey = new Object[1];
            decodeString(mobileStateLength, "", mobileStateShift, true, mobileStateOffset, mobileStateKey);
            mobileStateEnabled = parentJson.getBoolean(((String) mobileStateKey[0]).intern());
            int mobileSensorLength = TextUtils.lastIndexOf("", '0', 0) + 15;
            int mobileSensorShift = 9 - ExpandableListView.getPackedPositionGroup(0L);
            int mobileSensorOffset = 230 - View.MeasureSpec.getMode(0);
            Object[] mobileSensorKey = new Object[1];
            decodeString(mobileSensorLength, "", mobileSensorShift, true, mobileSensorOffset, mobileSensorKey);
            mobileSensorEnabled = parentJson.getBoolean(((String) mobileSensorKey[0]).intern());
            int cameraLength = TextUtils.indexOf("", '0') + 7;
            int cameraShift = -16777214 - Color.rgb(0, 0, 0);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int cameraOffset = 230 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
            Object[] cameraKey = new Object[1];
            // The camera, local threat, client threat and root details keys pass reverse false, so
            // their characters are only offset, mapped and rotated, never reversed.
            decodeString(cameraLength, "", cameraShift, false, cameraOffset, cameraKey);
            cameraEnabled = parentJson.getBoolean(((String) cameraKey[0]).intern());
            int localThreatLength = MotionEvent.axisFromString("") + 23;
            int localThreatShift = 10 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            int localThreatOffset = 225 - MotionEvent.axisFromString("");
            Object[] localThreatKey = new Object[1];
            decodeString(localThreatLength, "", localThreatShift, false, localThreatOffset, localThreatKey);
            localThreatDetectionEnabled = parentJson.getBoolean(((String) localThreatKey[0]).intern());
            int clientThreatLength = (ViewConfiguration.getTouchSlop() >> 8) + 23;
            int clientThreatShift = -TextUtils.indexOf("", '0', 0);
            int clientThreatOffset = (KeyEvent.getMaxKeyCode() >> 16) + 227;
            Object[] clientThreatKey = new Object[1];
            decodeString(clientThreatLength, "", clientThreatShift, false, clientThreatOffset, clientThreatKey);
            // getJSONObject throws if the value is not a JSON object, which also sends control to
            // the fallback.
            JSONObject jsonThreat = parentJson.getJSONObject(((String) clientThreatKey[0]).intern());
            clientThreat = new FeatureFlagClientThreat(jsonThreat);
            int rootDetailsLength = 12 - TextUtils.getOffsetAfter("", 0);
            int rootDetailsShift = TextUtils.indexOf("", '0', 0, 0) + 9;
            int rootDetailsOffset = 229 - KeyEvent.normalizeMetaState(0);
            Object[] rootDetailsKey = new Object[1];
            decodeString(rootDetailsLength, "", rootDetailsShift, false, rootDetailsOffset, rootDetailsKey);
            JSONObject jsonDetails = parentJson.getJSONObject(((String) rootDetailsKey[0]).intern());
            rootDetails = new FeatureFlagRootDetails(jsonDetails);
        } catch (Exception ex) {
            // Catching Exception covers both JSONException and anything decodeString rethrows as
            // an Exception, while an Error still propagates; failure therefore leaves everything
            // enabled rather than disabled.
            collectEnabled = geoEnabled = hardwareEnabled = mobileStateEnabled = mobileSensorEnabled = cameraEnabled
                    = localThreatDetectionEnabled = true;
            clientThreat = new FeatureFlagClientThreat(true);
            rootDetails = new FeatureFlagRootDetails(Boolean.TRUE);
        }
    }

    // Construtor com todas as flags no mesmo valor
    public FeatureFlagValues(boolean enabled) {
        collectEnabled = enabled;
        geoEnabled = enabled;
        hardwareEnabled = enabled;
        mobileStateEnabled = enabled;
        mobileSensorEnabled = enabled;
        cameraEnabled = enabled;
        localThreatDetectionEnabled = enabled;

        // The nested groups get the same value, so FeatureFlagValues(false) turns off the nested
        // groups as well as the booleans.
        clientThreat = new FeatureFlagClientThreat(enabled);
        rootDetails = new FeatureFlagRootDetails(Boolean.valueOf(enabled));
    }

    // Getters públicos
    public boolean isCollectEnabled() {
        // Each getter adds a fixed constant to a shared counter and keeps it modulo 128; for
        // example, with accessCounter at 0, counter is 35 and accessState becomes 35.
        int counter = accessCounter + 35;
        accessState = counter % 128;
        boolean enabled;
        if (counter % 2 == 0) {
            enabled = collectEnabled;
            int trap = 36 / 0;
        } else {
            enabled = collectEnabled;
        }
        return enabled;
    }

    public boolean isGeo() {
        int base = accessCounter;
        int counter = base + 55;
        accessState = counter % 128;
        boolean enabled = geoEnabled;
        // Both writes derive from the same base, so the second overwrites the first; with base 0,
        // accessState becomes 55 and then 23.
        int next = base + 23;
        accessState = next % 128;
        return enabled;
    }

    public boolean isHardware() {
        int counter = accessCounter + 57;
        int state = accessState = counter % 128;
        boolean enabled = hardwareEnabled;
        // Worked through: with accessCounter at 0, state is 57 and next is 134, so accessCounter
        // becomes 6.
        int next = state + 77;
        accessCounter = next % 128;
        return enabled;
    }

    public boolean isMobileSensor() {
        int base = accessCounter;
        int counter = base + 87;
        accessState = counter % 128;
        boolean enabled = mobileSensorEnabled;
        int next = base + 55;
        accessState = next % 128;
        if (next % 2 != 0) {
            return enabled;
        }
        throw null;
    }

    public boolean isMobileState() {
        int counter = accessCounter + 105;
        int state = counter % 128;
        accessState = state;
        boolean enabled;
        if (counter % 2 == 0) {
            enabled = mobileStateEnabled;
            int trap = 27 / 0;
        } else {
            enabled = mobileStateEnabled;
        }
        state += 79;
        accessCounter = state % 128;
        if (state % 2 == 0) {
            return enabled;
        }
        throw null;
    }

    public boolean isCamera() {
        int counter = accessCounter + 63;
        int state = accessState = counter % 128;
        boolean enabled = cameraEnabled;
        // With accessCounter at 0, state is 63 and next is 110, so accessCounter becomes 110.
        int next = state + 47;
        accessCounter = next % 128;
        if (next % 2 == 0) {
            return enabled;
        }
        throw null;
    }

    public boolean isLocalThreatDetection() {
        int counter = accessCounter + 43;
        int state = counter % 128;
        accessState = state;
        if (counter % 2 != 0) {
            boolean enabled = localThreatDetectionEnabled;
            // The counter update uses the already-reduced state; with accessCounter at 0, state is
            // 43 and accessCounter becomes 60.
            state += 17;
            accessCounter = state % 128;
            return enabled;
        }
        throw null;
    }


    public FeatureFlagClientThreat getClientThreatDetection() {
        // Unlike the other getters, this one starts from accessState, then writes accessCounter
        // twice; with accessState at 1, accessCounter becomes 38 and then 72.
        int state = accessState;
        int counter = state + 37;
        accessCounter = counter % 128;
        if (counter % 2 == 0) {
            FeatureFlagClientThreat localClientThreat = clientThreat;
            state += 71;
            accessCounter = state % 128;
            if (state % 2 != 0) {
                int trap = 44 / 0;
            }
            return localClientThreat;
        }
        ((FeatureFlagValues) null).superHashCode();
        throw null;
    }

    public FeatureFlagRootDetails getRootDetails() {
        // With accessCounter at 0, state is 1 and next is 40, so accessCounter ends at 40.
        int counter = accessCounter + 1;
        int state = accessState = counter % 128;
        FeatureFlagRootDetails details = rootDetails;
        int next = state + 39;
        accessCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 17 / 0;
        }
        return details;
    }

    // Método de decodificação: soma o deslocamento, decodifica cada caractere via reflexão,
    // rotaciona e opcionalmente inverte o resultado
    private static void decodeString(int length, String str, int shiftIndex, boolean reverse, int keyOffset, Object[] outArray) {
        // Builds the output in three passes: map each character, rotate left by shiftIndex, then
        // reverse if asked. The result is written only after all passes succeed, so the output
        // slot stays untouched on failure.
        try {
            Object source;
            if (str != null) {
                int step = decodeStepCounter + 101;
                decodeStepState = step % 128;
                if (step % 2 == 0) {
                    str.toCharArray();
                    throw null;
                }
                // The decode loop reads from this copy, so str itself is never modified.
                source = str.toCharArray();
            } else {
                source = str;
            }
            char[] textChars = (char[]) source;
            // DecodeState carries index, current and shift, and the same instance goes to the
            // reflective advance call.
            DecodeState state = new DecodeState();
            char[] resultChars = new char[length];
            state.index = 0;
            // The loop never increments state.index itself; it moves forward only through the
            // second reflective call below, so the loop ends only if that call advances it.
            while (state.index < length) {
                state.current = textChars[state.index];
                // The char cast keeps the low 16 bits of the sum; for example, offset 232 plus a
                // character value of 10 stores 242.
                resultChars[state.index] = (char) (keyOffset + state.current);
                int position = state.index;
                char encodedChar = resultChars[position];
                int key = decodeKey;
                char decodedChar;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) encodedChar;
                    // The Method is resolved once and cached in ReflectionCache.cache under a
                    // fixed int id, so later characters and later keys skip resolveClass and
                    // getMethod.
                    Object method = ReflectionCache.cache.get(-1667412161);
                    if (method == null) {
                        method = ((Class) ReflectionCache.resolveClass((char) (23848 - TextUtils.indexOf("", "")),
                                View.resolveSize(0, 0), 55 - (ViewConfiguration.getLongPressTimeout() >> 16)))
                                .getMethod("", int.class, int.class);
                        ReflectionCache.cache.put(-1667412161, method);
                    }
                    // The Method is invoked as static, with a null receiver, on the shifted
                    // character and decodeKey, and the returned Character is unboxed into the
                    // result.
                    decodedChar = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException,
                    // so the cause is rethrown to surface the real failure; reflection errors
                    // without a cause are rethrown unchanged.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                resultChars[position] = decodedChar;
                try {
                    Object[] args = new Object[2];
                    // The same DecodeState goes in both argument slots, and this call runs once
                    // per character after the mapping step.
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.cache.get(-969811127);
                    if (method == null) {
                        method = ((Class) ReflectionCache.resolveClass((char) (27190 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                                215 - (android.os.Process.myTid() >> 22), 22 - (android.os.Process.myPid() >> 22)))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.cache.put(-969811127, method);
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
            // This is a left rotation by shift; for example, length 5, shift 2 and "abcde" copy
            // "ab" to the tail and "cde" to the front, giving "cdeab". A zero or negative shift
            // leaves the order unchanged.
            if (shiftIndex > 0) {
                state.shift = shiftIndex;
                // The rotation copies from a snapshot because both arraycopy calls write into
                // resultChars while still needing its original order.
                char[] temp = new char[length];
                System.arraycopy(resultChars, 0, temp, 0, length);
                System.arraycopy(temp, 0, resultChars, length - state.shift, state.shift);
                System.arraycopy(temp, state.shift, resultChars, 0, length - state.shift);
            }
            if (reverse) {
                char[] reversedText = new char[length];
                state.index = 0;
                while (state.index < length) {
                    int step = decodeStepCounter + 69;
                    decodeStepState = step % 128;
                    if (step % 2 != 0) {
                        // Mirrors positions; with length 4, index 0 takes element 3 and index 3
                        // takes element 0.
                        reversedText[state.index] = resultChars[length - state.index - 1];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.cache.get(-969811127);
                            if (method == null) {
                                method = ((Class) ReflectionCache.resolveClass((char) (27189 - TextUtils.indexOf("", '0')),
                                        TextUtils.lastIndexOf("", '0') + 216,
                                        (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 22))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.cache.put(-969811127, method);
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
                    reversedText[state.index] = resultChars[(length - state.index) % 0];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.cache.get(-969811127);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass((char) (27190 - (android.os.Process.myPid() >> 22)),
                                    ImageFormat.getBitsPerPixel(0) + 216, 22 - (KeyEvent.getMaxKeyCode() >> 16)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.cache.put(-969811127, method);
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
                // Swapping in the new array means the reversed order is what gets turned into the
                // string.
                resultChars = reversedText;
            }

            // The String is built from the finished array, so the caller reads the key from
            // outArray[0].
            outArray[0] = new String(resultChars);
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves through sneakyThrow without being wrapped, so
            // the constructor's catch sees the original type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Because of generic erasure, the cast to T is not checked at run time, so a checked Throwable
     * passes without a throws clause; the RuntimeException return type only lets callers write
     * throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * No hashCode override appears in this class, so super.hashCode() here is Object's identity
     * hash.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
