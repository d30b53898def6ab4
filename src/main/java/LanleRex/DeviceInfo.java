/*
 * Collects device identifiers. getModel, getBrand, getHardware, getProduct and getBoard return
 * fields of android.os.Build, getAbis joins Build.SUPPORTED_ABIS, getSystemProperty reads one JVM
 * system property, and getDisplayInfo puts the screen height and width into a JSONObject. The
 * property name, the ABI separator and both JSON keys come from the private decode routine, which
 * returns its string in slot 0 of a one-element Object array. decode relies on helper methods that
 * it fetches reflectively and caches in ReflectionCache.reflectionCache. The static counters are
 * shared by all instances and stepped modulo 128 on each call, and their parity steers branches.
 */
package LanleRex;

import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Build;
import android.text.AndroidCharacter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Counters kept in 0..127 by the modulo on every update. The getters step seedIndex and
     * scratchIndex from each other, and decode writes lastIndex from callIndex.
     */
    private static int lastIndex;
    private static int callIndex = 1;
    private static int seedIndex = 1;
    private static int scratchIndex;
    /**
     * Passed to a reflective helper whose int result is subtracted from every decoded char.
     */
    private static int hashKey = -1524776717;
    /**
     * These two flags select decode's path. useSingleBranch true takes the byte path. Otherwise,
     * useLoop false takes the int-array path and useLoop true takes the char path. Both flags are
     * assigned only here.
     */
    private static boolean useLoop = true;
    private static boolean useSingleBranch = true;
    /**
     * Alphabet that decoded chars are looked up in. decode maps it into a new array on each call
     * and leaves this one unchanged.
     */
    private static char[] keyChars = {};

    public DeviceInfo() {
    }

    public String getModel() {
        String str;
        seedIndex = (scratchIndex + 23) % 128;
        if (seedIndex % 2 != 0) {
            str = Build.MODEL;
            scratchIndex = (seedIndex + 91) % 128;
        } else {
            try {
                str = Build.MODEL;
                super.hashCode();
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        return str;
    }

    public String getBrand() {
        String str;
        scratchIndex = (seedIndex + 35) % 128;
        if (scratchIndex % 2 != 0) {
            str = Build.BRAND;
            try {
                int i = 85 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            str = Build.BRAND;
        }
        scratchIndex = (seedIndex + 109) % 128;
        if (scratchIndex % 2 != 0) {
            try {
                int i2 = 55 / 0;
            } catch (Throwable th2) {
                throw th2;
            }
        }
        return str;
    }

    public String getHardware() {
        scratchIndex = (seedIndex + 29) % 128;
        String hardware = Build.HARDWARE;
        seedIndex = (scratchIndex + 103) % 128;
        return hardware;
    }

    /**
     * Concatenates the supported ABIs in the platform's preference order, with a decoded separator
     * between neighbours but not after the last. For two ABIs a and b the result is a, separator,
     * b. For none, the result is the initial empty str.
     */
    public String getAbis() {
        String str = "";
        scratchIndex = (seedIndex + 57) % 128;
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        seedIndex = (scratchIndex + 65) % 128;
        for (int i = 0; i < supportedAbis.length; i++) {
            str = str + supportedAbis[i];
            if (i < supportedAbis.length - 1) {
                // Color.green(0) is 0, so decode gets offset 127.
                int green = 127 - Color.green(0);
                Object[] objArr = new Object[1];
                decode(green, (int[]) null, (String) null, "", objArr);
                str = str + ((String) objArr[0]).intern();
            }
        }
        return str;
    }

    public String getSystemProperty() {
        scratchIndex = (seedIndex + 61) % 128;
        // For any fading edge length under 65536 the shift is 0, so the offset is again 127.
        int threadPriority = 127 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] objArr = new Object[1];
        decode(threadPriority, (int[]) null, (String) null, "", objArr);
        // System.getProperty returns null when no property has the decoded name.
        String property = System.getProperty(((String) objArr[0]).intern());
        seedIndex = (scratchIndex + 27) % 128;
        if (seedIndex % 2 == 0) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        return property;
    }

    public JSONObject getDisplayInfo() {
        // Resources.getSystem() is static, so the metrics are read without any Context.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int i = displayMetrics.heightPixels;
        int i2 = displayMetrics.widthPixels;
        JSONObject jSONObject = new JSONObject();
        try {
            // The shift yields 0 for delays under 65536 ms, giving offset 127.
            int threadPriority = 127 + (ViewConfiguration.getKeyRepeatDelay() >> 16);
            Object[] objArr = new Object[1];
            decode(threadPriority, (int[]) null, (String) null, "", objArr);
            jSONObject.put(((String) objArr[0]).intern(), i);
            // complexToFloat(0) is 0.0, whose sign is 0, so this offset is also 127.
            float floatValue = TypedValue.complexToFloat(0);
            int complexToFloat = 127 - (floatValue > 0.0f ? 1 : floatValue == 0.0f ? 0 : -1);
            Object[] objArr2 = new Object[1];
            decode(complexToFloat, (int[]) null, (String) null, "", objArr2);
            jSONObject.put(((String) objArr2[0]).intern(), i2);
        } catch (Exception e) {
            // JSONObject.put declares JSONException. Wrapping it in RuntimeException keeps this
            // method free of checked exceptions.
            throw new RuntimeException(e);
        }
        scratchIndex = (seedIndex + 117) % 128;
        seedIndex = (scratchIndex + 73) % 128;
        if (seedIndex % 2 == 0) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        return jSONObject;
    }

    public String getProduct() {
        seedIndex = (scratchIndex + 115) % 128;
        String product = Build.PRODUCT;
        scratchIndex = (seedIndex + 9) % 128;
        if (scratchIndex % 2 != 0) {
            try {
                super.hashCode();
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        return product;
    }

    public String getBoard() {
        String str;
        seedIndex = (scratchIndex + 15) % 128;
        if (seedIndex % 2 == 0) {
            str = Build.BOARD;
            try {
                int i = 47 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            str = Build.BOARD;
        }
        return str;
    }

    // Decodes an obfuscated string and stores it in result[0].
    private static void decode(int offset, int[] codes, String text, String bytesText, Object[] result) {
        try {
            byte[] bytes = null;
            if (bytesText != null) {
                int i1 = callIndex + 123;
                lastIndex = i1 % 128;
                bytes = bytesText.getBytes("");
            }
            char[] chars = null;
            if (text != null) {
                chars = text.toCharArray();
                int i1 = callIndex + 23;
                lastIndex = i1 % 128;
            }
            DecodeState state = new DecodeState();
            char[] alphabet = keyChars;
            // When an alphabet exists, each char passes through a reflective helper into mapped,
            // and alphabet then points at the copy. An empty alphabet gives an empty copy.
            if (alphabet != null) {
                int length = alphabet.length;
                char[] mapped = new char[length];
                for (int i1 = 0; i1 < length; i1++) {
                    char c = alphabet[i1];
                    char charValue;
                    try {
                        Object[] args = {(int) c};
                        // The helper is looked up once and cached under a fixed id, so later
                        // decode calls skip loadClass and getMethod.
                        Object method = ReflectionCache.reflectionCache.get(1187634592);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass((char) (27190 - View.getDefaultSize(0, 0)),
                                    215 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    22 - ExpandableListView.getPackedPositionGroup(0L))).getMethod("", int.class);
                            ReflectionCache.reflectionCache.put(1187634592, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // The helper's own exception is rethrown in place of the
                        // InvocationTargetException wrapper.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    mapped[i1] = charValue;
                }
                alphabet = mapped;
            }
            int intValue;
            try {
                // Another cached helper turns hashKey into an int. All three paths subtract that
                // int from every output char.
                Object[] args = {hashKey};
                Object method = ReflectionCache.reflectionCache.get(201476074);
                if (method == null) {
                    char c = (char) (ExpandableListView.getPackedPositionGroup(0L) + 39099);
                    float maxVolume = AudioTrack.getMaxVolume();
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    method = ((Class) ReflectionCache.loadClass(c,
                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 54,
                            (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 54))
                            .getMethod("", int.class);
                    ReflectionCache.reflectionCache.put(201476074, method);
                }
                intValue = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (useSingleBranch) {
                // On the byte path, output position i takes the byte at length-1-i, so bytes are
                // read back to front. With three bytes, out[0] comes from bytes[2] and out[2] from
                // bytes[0]. The byte plus offset indexes the alphabet, and intValue is then
                // subtracted.
                state.length = bytes.length;
                char[] out = new char[state.length];
                state.index = 0;
                int i2 = callIndex + 99;
                // The loop body never increments state.index itself, so it ends only if the helper
                // called with state advances it. lastIndex is rewritten on every pass.
                while (true) {
                    lastIndex = i2 % 128;
                    if (state.index < state.length) {
                        // Java bytes are signed, so the alphabet index ranges from offset-128 to
                        // offset+127.
                        out[state.index] = (char) (alphabet[bytes[state.length - 1 - state.index] + offset] - intValue);
                        try {
                            Object[] args = {state, state};
                            Object method = ReflectionCache.reflectionCache.get(1874535833);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(
                                        (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                        497 - AndroidCharacter.getMirror('0'), -16777193 - Color.rgb(0, 0, 0)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.reflectionCache.put(1874535833, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        i2 = callIndex + 85;
                        continue;
                    }
                    // Reached once state.index is no longer below the length, and the string is
                    // handed back through result[0].
                    result[0] = new String(out);
                    return;
                }
            }
            if (!useLoop) {
                // The int-array path uses the same reversed order, but it subtracts offset from
                // each code instead of adding it. The index is incremented here directly, so no
                // helper runs per char.
                state.length = codes.length;
                char[] out = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    out[state.index] = (char) (alphabet[codes[state.length - 1 - state.index] - offset] - intValue);
                    state.index++;
                }
                result[0] = new String(out);
                return;
            }
            // The char path uses reversed order with offset subtracted. It is advanced by the same
            // helper as the byte path rather than by an increment.
            state.length = chars.length;
            char[] out = new char[state.length];
            state.index = 0;
            while (state.index < state.length) {
                out[state.index] = (char) (alphabet[chars[state.length - 1 - state.index] - offset] - intValue);
                try {
                    Object[] args = {state, state};
                    // This shares cache id 1874535833 with the byte path, so whichever path
                    // resolves it first supplies the Method that both use.
                    Object method = ReflectionCache.reflectionCache.get(1874535833);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) (android.os.Process.myTid() >> 22),
                                449 - (ViewConfiguration.getKeyRepeatDelay() >> 16), View.getDefaultSize(0, 0) + 23))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.reflectionCache.put(1874535833, method);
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
            result[0] = new String(out);
        } catch (Throwable undeclared) {
            // Anything thrown, including checked exceptions from getBytes or the helpers, is
            // rethrown unchecked without wrapping.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without being declared. The
     * method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
