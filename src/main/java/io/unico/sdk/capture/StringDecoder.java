/*
 * Declares two decode operations and a nested helper, Decoder, whose static methods rebuild
 * strings at run time. Decoder.decode forwards to an instance's byte-array decode after nulling
 * masked arguments. decodeChars turns a char data string into text through static methods found by
 * reflection and cached in ReflectionCache.methods, and buildName produces those methods' names
 * from the nameBytes table. All state is static and shared across calls: the static initializer
 * runs init before the counters and charKey are set, and decodeChars reads and rewrites flowSeed
 * and flowState on every call.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public interface StringDecoder {
    String decode(String value, String unicoCheckWidgetId, String unicoCheckScope);

    String decode(byte[] input, UnicoCheckLoaderloadSdkInjections19 sdkInjections, SessionInfo sessionInfo);

    public static final class Decoder {
        /**
         * Set by init from the static initializer, so after class initialization buildName reads a
         * non-null table.
         */
        private static byte[] nameBytes = null;
        private static int nameSeed;
        /**
         * flowSeed and flowState stay in 0..127 because of % 128; decodeChars tests flowSeed + 3
         * for oddness to choose its path.
         */
        private static int flowSeed;
        private static int flowState;
        private static int callSeed;
        private static int callState;
        /**
         * Passed as the second int argument to the per-character method in decodeChars.
         */
        private static int charKey;

        static {
            init();
            flowSeed = 0;
            flowState = 1;
            callSeed = 0;
            callState = 1;
            charKey = -1870008652;
        }

        // Default-argument bridge: bit 2 drops the injections, bit 4 drops the session info.
        public static String decode(StringDecoder $this, byte[] input, UnicoCheckLoaderloadSdkInjections19 sdkInjections, SessionInfo sessionInfo, int mask, Object marker) {
            // With marker null the call forwards to the instance decode; for example, mask 6
            // passes null for both the injections and the session info, while mask 0 passes both
            // through.
            if (marker == null) {
                if ((mask & 2) != 0) {
                    callState = (callSeed + 59) % 128;
                    sdkInjections = null;
                }
                String decode = $this.decode(input, sdkInjections, (mask & 4) != 0 ? null : sessionInfo);
                callState = (callSeed + 111) % 128;
                return decode;
            }
            // A non-null marker never reaches the delegate: this path ends in a throw, either from
            // decodeChars or from the UnsupportedOperationException built from its output.
            int rotation = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 37;
            int offset = TextUtils.indexOf("", '0') + 275;
            int length = Color.argb(0, 0, 0, 0) + 82;
            Object[] objArr = new Object[1];
            decodeChars(rotation, true, "", offset, length, objArr);
            throw new UnsupportedOperationException(((String) objArr[0]).intern());
        }

        /**
         * Writes the result to out[0]. Each data char plus offset is passed with charKey to a
         * reflected static method whose Character result replaces it; the text is then rotated
         * left by rotation and, if reverse is set, reversed. Failures leave through rethrow
         * without being declared.
         */
        private static void decodeChars(int rotation, boolean reverse, String data, int offset, int length, Object[] out) {
            try {
                int flow = flowSeed + 3;
                flowState = flow % 128;
                // From the initial flowSeed of 0, flow is 3, so the first call takes the decoding
                // branch; an even flow skips decoding and throws a NullPointerException instead.
                if (flow % 2 != 0) {
                    char[] input = data != null ? data.toCharArray() : null;
                    DecodeState state = new DecodeState();
                    char[] chars = new char[length];
                    state.index = 0;
                    flowSeed = (flowState + 85) % 128;
                    Throwable failure;
                    // The label lets a failure inside the reverse pass break out to the shared
                    // error handling below the loop.
                    decoding:
                    while (true) {
                        if (state.index >= length) {
                            if (rotation > 0) {
                                flowState = (flowSeed + 95) % 128;
                                // Left rotation by shift: copy[shift..] moves to the front and
                                // copy[0..shift) to the end, so with length 5 and rotation 2,
                                // abcde becomes cdeab; a rotation above length makes arraycopy
                                // throw.
                                state.shift = rotation;
                                char[] copy = new char[length];
                                System.arraycopy(chars, 0, copy, 0, length);
                                System.arraycopy(copy, 0, chars, length - state.shift, state.shift);
                                System.arraycopy(copy, state.shift, chars, 0, length - state.shift);
                            }
                            if (reverse) {
                                // Reversal runs after rotation, so cdeab becomes baedc; as in the
                                // main loop, the index moves only through the reflected call on
                                // state.
                                char[] reversed = new char[length];
                                state.index = 0;
                                while (state.index < length) {
                                    reversed[state.index] = chars[length - state.index - 1];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = state;
                                        args[0] = state;
                                        // Only a cache miss resolves the class, builds the name
                                        // and calls getMethod; later calls reuse the cached
                                        // Method.
                                        Object method = ReflectionCache.methods.get(698798718);
                                        if (method == null) {
                                            // The resolveClass arguments combine constants with
                                            // values returned by system calls at run time.
                                            Class type = (Class) ReflectionCache.resolveClass(TextUtils.indexOf("", '0', 0) + 45,
                                                    android.os.Process.getGidForName("") + 1272,
                                                    (char) (android.os.Process.getThreadPriority(0) + 20 >> 6));
                                            byte one = (byte) 1;
                                            byte zero = (byte) (one - 1);
                                            Object[] name = new Object[1];
                                            buildName(one, zero, zero, name);
                                            method = type.getMethod((String) name[0], Object.class, Object.class);
                                            ReflectionCache.methods.put(698798718, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        failure = e;
                                        break decoding;
                                    }
                                }
                                flowSeed = (flowState + 29) % 128;
                                chars = reversed;
                            }
                            out[0] = new String(chars);
                            return;
                        }
                        flowState = (flowSeed + 81) % 128;
                        // Requires data to hold at least length chars.
                        state.current = input[state.index];
                        chars[state.index] = (char) (offset + state.current);
                        int position = state.index;
                        char value = chars[position];
                        int key = charKey;
                        char transformed;
                        try {
                            Object[] args = new Object[2];
                            args[1] = key;
                            // The char is widened to int because the method is looked up with two
                            // int parameters.
                            args[0] = (int) value;
                            Object method = ReflectionCache.methods.get(-636811389);
                            if (method == null) {
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                Class type = (Class) ReflectionCache.resolveClass((threadTime < -1L ? -1
                                        : threadTime == -1L ? 0 : 1) + 26, 2578 - Color.argb(0, 0, 0, 0),
                                        (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                                byte zero = (byte) 0;
                                byte sameZero = zero;
                                Object[] name = new Object[1];
                                buildName(zero, sameZero, sameZero, name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methods.put(-636811389, method);
                            }
                            // The result must unbox as a Character; any other type raises
                            // ClassCastException, which is caught below like any other failure.
                            transformed = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                        chars[position] = transformed;
                        // This method never increments state.index itself; each iteration relies
                        // on this call, which receives state, to advance it before continue goes
                        // back to the length check.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methods.get(698798718);
                            if (method == null) {
                                long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                int classSeed = 45 - (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1);
                                int classOffset = (ViewConfiguration.getScrollBarSize() >> 8) + 1271;
                                long realtime = SystemClock.elapsedRealtimeNanos();
                                Class type = (Class) ReflectionCache.resolveClass(classSeed, classOffset,
                                        (char) (1 - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1)));
                                byte one = (byte) 1;
                                byte zero = (byte) (one - 1);
                                Object[] name = new Object[1];
                                buildName(one, zero, zero, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(698798718, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            failure = e;
                        }
                        break;
                    }
                    // Reflective invoke wraps a thrown exception in InvocationTargetException, so
                    // the cause is rethrown when present and the failure itself otherwise.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
                try {
                    ((Object) null).hashCode();
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            } catch (Throwable e) {
                // rethrow never returns; the throw keyword here only satisfies the compiler while
                // checked exceptions pass out undeclared.
                throw rethrow(e);
            }
        }

        // Builds a reflection member name from the seeded byte table.
        private static void buildName(int base, int lengthSeed, byte offsetSeed, Object[] out) {
            // Writes a name of 1 - 2*lengthSeed bytes: the first is base + 107 (less position when
            // nameBytes is null), and each later byte subtracts the next nameBytes entry, starting
            // at index 4 - 3*offsetSeed, from the running value. With lengthSeed 0 the loop stores
            // one byte and returns without reading the table.
            int length = 1 - lengthSeed * 2;
            byte[] source = nameBytes;
            int position = 4 - offsetSeed * 3;
            int value = base + 107;
            byte[] bytes = new byte[length];
            int index = -1;
            int last = length - 1;
            if (source == null) {
                value += -position;
                position++;
                index = -1;
            }
            while (true) {
                index++;
                bytes[index] = (byte) value;
                if (index == last) {
                    // This constructor turns each byte into a char whose high byte is 0, that is,
                    // byte & 0xff.
                    out[0] = new String(bytes, 0);
                    return;
                }
                value += -source[position];
                position++;
            }
        }

        /**
         * Called from the static initializer before the counters and charKey receive their values.
         */
        static void init() {
            nameBytes = new byte[]{};
            nameSeed = 50;
        }

        /**
         * The cast to the type parameter is unchecked and erased, so the original Throwable is
         * thrown as is, checked or not; no RuntimeException is ever returned.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
