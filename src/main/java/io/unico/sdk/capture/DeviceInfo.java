/*
 * Reports facts about the running device: the platform SDK level as a number and as text, the
 * manufacturer, the model, the security patch level and one system property. SystemDeviceInfo
 * reads these from android.os.Build or System.getProperty. Every getter rewrites the shared static
 * counter stateA, most also stateB, each kept below 128 by modulo. The property key is not written
 * literally. getSystemProperty passes platform-derived numbers to buildString, which rebuilds the
 * key from byteTable or shortTable using helper methods found through DynamicLoader and cached by
 * integer id. fillBytes produces those helpers' names from keyBytes.
 */
package io.unico.sdk.capture;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public interface DeviceInfo {
    /**
     * Returns the value of one system property whose key is rebuilt at runtime, or null when that
     * property is unset.
     */
    String getSystemProperty();

    String getManufacturer();

    String getSdkVersionString();

    int getSdkVersion();

    String getModel();

    /**
     * Returns null on SDK levels below 23, where Build.VERSION.SECURITY_PATCH is not available.
     */
    String getSecurityPatch();

    /**
     * Its static fields are shared by every instance and are written without synchronization, so
     * concurrent calls can interleave their counter updates.
     */
    final class SystemDeviceInfo implements DeviceInfo {
        /**
         * keyBytes feeds fillBytes, which derives each helper method name from successive bytes.
         * keyLength offsets the name seeds at two of the three helper lookups in buildString.
         */
        private static byte[] keyBytes;
        private static int keyLength;
        /**
         * shortTable and byteTable are the two entry sources for buildString: a non-null byteTable
         * selects the byte path, otherwise shortTable is read.
         */
        private static short[] shortTable;
        /**
         * Step counters advanced inside buildString; each is stored modulo 128, and the parity of
         * the running sum picks a branch.
         */
        private static int decodeStateA;
        private static int decodeStateB;
        /**
         * Getter counters: each getter stores a counter plus a constant, modulo 128, into one of
         * these.
         */
        private static int stateB;
        private static int stateA;
        /**
         * seedA is passed to the first-character helper, and seedB is the second argument when the
         * length is computed. seedC is the second argument when the start index is computed. seedB
         * and seedC are also XORed with the long mask to offset the length and the table index.
         */
        private static int seedA;
        private static int seedB;
        private static int seedC;
        private static byte[] byteTable;

        static void initKeys() {
            keyBytes = new byte[]{};
            keyLength = 6;
        }

        static {
            // keyBytes and keyLength are set before the counters and tables, so fillBytes and the
            // keyLength-based seeds see their values from the first call.
            initKeys();
            decodeStateA = 0;
            decodeStateB = 1;
            stateB = 0;
            stateA = 1;
            seedA = -1906970683;
            seedB = -1193056146;
            seedC = 987458845;
            byteTable = new byte[]{};
        }

        @Override
        public int getSdkVersion() {
            // Counter bookkeeping around the read. For example, with stateB at 0, stateA becomes
            // 87 and then 103; the parity locals are not used.
            int next = stateB + 87;
            stateA = next % 128;
            int parity = next % 2;
            int version = Build.VERSION.SDK_INT;
            int after = stateB + 103;
            stateA = after % 128;
            int afterParity = after % 2;
            return version;
        }

        @Override
        public String getSdkVersionString() {
            int next = stateA + 9;
            stateB = next % 128;
            int parity = next % 2;
            String version = String.valueOf(Build.VERSION.SDK_INT);
            int after = stateB + 111;
            stateA = after % 128;
            if ((after % 2 == 0 ? '9' : '1') != '9') {
                return version;
            }
            try {
                int quotient = 77 / 0;
                return version;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public String getManufacturer() {
            int next = stateB + 29;
            stateA = next % 128;
            int parity = next % 2;
            String manufacturer = Build.MANUFACTURER;
            int after = stateA + 53;
            stateB = after % 128;
            int afterParity = after % 2;
            return manufacturer;
        }

        @Override
        public String getModel() {
            int next = stateB + 37;
            stateA = next % 128;
            int parity = next % 2;
            String model = Build.MODEL;
            int after = stateA + 25;
            stateB = after % 128;
            if ((after % 2 != 0 ? '>' : '=') == '=') {
                return model;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public String getSecurityPatch() {
            String patch;
            // SECURITY_PATCH exists from API 23. The character comparison is true exactly when
            // getSdkVersion reports 23 or higher, and that call also moves stateA.
            if ((getSdkVersion() >= 23 ? '\b' : '0') != '0') {
                int next = stateB + 45;
                stateA = next % 128;
                int parity = next % 2;
                patch = Build.VERSION.SECURITY_PATCH;
            } else {
                patch = null;
            }
            int after = stateB + 65;
            stateA = after % 128;
            if (!(after % 2 == 0)) {
                return patch;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        @Override
        public String getSystemProperty() {
            int next = stateB + 19;
            stateA = next % 128;
            int parity = next % 2;
            // Fixed inputs produce the buildString arguments. complexToFraction(0, 0f, 0f) yields
            // 0f, so the sign expression makes b equal 0; the other values come from
            // ViewConfiguration and list-position helpers plus literal offsets.
            float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
            byte b = (byte) (fraction > 0.0f ? 1 : fraction == 0.0f ? 0 : -1);
            int seed = -917931914 - TextUtils.lastIndexOf("", '0');
            int childId = ExpandableListView.getPackedPositionChild(0L) + 2110257889;
            int maximumDrawingCacheSize = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) - 73;
            short fadingEdgeLength = (short) (ViewConfiguration.getFadingEdgeLength() >> 16);
            Object[] result = new Object[1];
            // buildString writes the rebuilt key into result[0] and rethrows any failure, so
            // getSystemProperty propagates errors instead of returning null.
            buildString(b, seed, childId, maximumDrawingCacheSize, fadingEdgeLength, result);
            // intern() returns the canonical String instance, and System.getProperty yields null
            // when the key is unset.
            String property = System.getProperty(((String) result[0]).intern());
            int after = stateA + 61;
            stateB = after % 128;
            int afterParity = after % 2;
            return property;
        }

        // Decodes an obfuscated string into out[0]
        private static void buildString(byte key, int charSeed, int start, int lengthSeed, short delta, Object[] out) {
            // A reflected helper computes how many characters to produce. A second helper sets the
            // first character in state, and each later character is the previous one shifted by a
            // table entry combined with delta and key. Any reflection failure leaves the labelled
            // block and reaches the unwrap code after it.
            try {
                DecodeState state = new DecodeState();
                StringBuilder builder = new StringBuilder();
                int lengthSalt = seedB;
                Throwable failure;
                decode: {
                    int length;
                    try {
                        Object[] args = new Object[2];
                        args[1] = lengthSalt;
                        args[0] = lengthSeed;
                        // Helper Methods are cached in DynamicLoader.methodCache by integer id. On
                        // a miss the class is loaded with three platform-derived numbers,
                        // fillBytes supplies the method name, and the Method is stored so later
                        // calls skip the lookup. The same id serves the index computation below.
                        Object method = DynamicLoader.methodCache.get(-788997336);
                        if (method == null) {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class loaded = (Class) DynamicLoader.loadClass((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)
                                    + 54, 1036 - TextUtils.indexOf("", '0', 0, 0), (char) KeyEvent.getDeadChar(0, 0));
                            byte nameKey = (byte) 0;
                            byte nameOffset = (byte) nameKey;
                            Object[] name = new Object[1];
                            fillBytes(nameKey, nameOffset, (byte) nameOffset, name);
                            method = loaded.getMethod((String) name[0], int.class, int.class);
                            DynamicLoader.methodCache.put(-788997336, method);
                        }
                        // Static invocation with (lengthSeed, seedB). A result of -1 switches to
                        // the table path, where the length is recomputed.
                        length = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Keeping the failure and breaking out skips every remaining step and goes
                        // straight to the unwrap code.
                        failure = e;
                        break decode;
                    }
                    int reversed;
                    if (length == -1) {
                        int next = decodeStateA + 13;
                        decodeStateB = next % 128;
                        int parity = next % 2;
                        reversed = 1;
                    } else {
                        reversed = 0;
                    }
                    if (reversed != 0) {
                        // When byteTable exists, it is first mapped byte by byte through a one-int
                        // reflected helper into a new array, and byteTable itself is left
                        // unchanged.
                        byte[] table = byteTable;
                        if (table != null) {
                            int next = decodeStateB + 41;
                            decodeStateA = next % 128;
                            int tableLength;
                            byte[] decoded;
                            int index;
                            if (next % 2 != 0) {
                                tableLength = table.length;
                                decoded = new byte[tableLength];
                                index = 1;
                            } else {
                                tableLength = table.length;
                                decoded = new byte[tableLength];
                                index = 0;
                            }
                            while ((index < tableLength ? 1 : 0) == 1) {
                                byte value = table[index];
                                byte mapped;
                                try {
                                    Object[] args = {(int) value};
                                    Object method = DynamicLoader.methodCache.get(1731179746);
                                    if (method == null) {
                                        Class loaded = (Class) DynamicLoader.loadClass(28 - KeyEvent.keyCodeFromString(""),
                                                2688 - TextUtils.indexOf("", ""),
                                                (char) (-1 - android.os.Process.getGidForName("")));
                                        byte nameKey = (byte) (keyLength - 5);
                                        byte nameOffset = (byte) (nameKey - 1);
                                        Object[] name = new Object[1];
                                        fillBytes(nameKey, nameOffset, (byte) nameOffset, name);
                                        method = loaded.getMethod((String) name[0], int.class);
                                        DynamicLoader.methodCache.put(1731179746, method);
                                    }
                                    mapped = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                decoded[index] = mapped;
                                index++;
                                int step = decodeStateA + 23;
                                decodeStateB = step % 128;
                                int stepParity = step % 2;
                            }
                            table = decoded;
                        }
                        // Here the length is read from byteTable at an index that the two-int
                        // helper computes from (start, seedC).
                        if (table != null) {
                            byte[] source = byteTable;
                            int indexSalt = seedC;
                            int sourceIndex;
                            try {
                                Object[] args = new Object[2];
                                args[1] = indexSalt;
                                args[0] = start;
                                Object method = DynamicLoader.methodCache.get(-788997336);
                                if (method == null) {
                                    Class loaded = (Class) DynamicLoader.loadClass(Drawable.resolveOpacity(0, 0) + 55,
                                            1037 - KeyEvent.normalizeMetaState(0),
                                            (char) (-1 - TextUtils.indexOf("", '0', 0, 0)));
                                    byte nameKey = (byte) 0;
                                    byte nameOffset = (byte) nameKey;
                                    Object[] name = new Object[1];
                                    fillBytes(nameKey, nameOffset, (byte) nameOffset, name);
                                    method = loaded.getMethod((String) name[0], int.class, int.class);
                                    DynamicLoader.methodCache.put(-788997336, method);
                                }
                                sourceIndex = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            // The byte cast keeps only the low 8 bits of the XOR, so only the
                            // lowest byte of the long mask affects the entry, while (int) of seedB
                            // ^ mask keeps its low 32 bits.
                            length = (byte) ((byte) (int) (source[sourceIndex] ^ 0x7b7b95aab8e3683dL)
                                    + (int) (seedB ^ 0x7b7b95aab8e3683dL));
                        } else {
                            // Without a byte table the length comes from shortTable. The short
                            // cast keeps the low 16 bits, and the index is start offset by the low
                            // 32 bits of seedC ^ mask.
                            length = (short) ((short) (int) (shortTable[start
                                    + (int) (seedC ^ 0x7b7b95aab8e3683dL)] ^ 0x7b7b95aab8e3683dL)
                                    + (int) (seedB ^ 0x7b7b95aab8e3683dL));
                        }
                    }
                    // A zero or negative length appends no characters, so the builder stays empty.
                    if ((length > 0 ? 75 : 82) != 82) {
                        // Start position for the table walk; reversed mode starts one entry
                        // further.
                        state.position = start + length - 2 + (int) (seedC ^ 0x7b7b95aab8e3683dL)
                                + (reversed != 0 ? 1 : 0);
                        int charSalt = seedA;
                        Object appended;
                        try {
                            // The four-argument helper receives state, charSeed, seedA and
                            // builder. It must set state.currentChar and return the builder,
                            // because its result is cast to StringBuilder and that character is
                            // appended.
                            Object[] args = new Object[4];
                            args[3] = builder;
                            args[2] = charSalt;
                            args[1] = charSeed;
                            args[0] = state;
                            Object method = DynamicLoader.methodCache.get(-1387297828);
                            if (method == null) {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class loaded = (Class) DynamicLoader.loadClass(29
                                        - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        3030 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                        (char) (32616 - TextUtils.getOffsetBefore("", 0)));
                                byte nameKey = (byte) (keyLength - 4);
                                byte nameOffset = (byte) (nameKey - 2);
                                Object[] name = new Object[1];
                                fillBytes(nameKey, nameOffset, (byte) nameOffset, name);
                                method = loaded.getMethod((String) name[0], Object.class, int.class, int.class, Object.class);
                                DynamicLoader.methodCache.put(-1387297828, method);
                            }
                            appended = ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        ((StringBuilder) appended).append(state.currentChar);
                        state.previousChar = state.currentChar;
                        byte[] table = byteTable;
                        if ((table != null ? 1 : 0) == 1) {
                            int next = decodeStateB + 1;
                            decodeStateA = next % 128;
                            int parity = next % 2;
                            int tableLength = table.length;
                            byte[] decoded = new byte[tableLength];
                            for (int index = 0; index < tableLength; index++) {
                                decoded[index] = (byte) (int) (table[index] ^ 0x7b7b95aab8e3683dL);
                            }
                            table = decoded;
                        }
                        // useTable is 1 whenever byteTable was non-null, which selects the byte
                        // path; otherwise shortTable is walked downward.
                        int useTable = table != null ? 1 : 0;
                        state.counter = 1;
                        // counter starts at 1 because the first character was already appended, so
                        // the loop adds length - 1 more. For example, length 4 gives one helper
                        // character plus three loop characters.
                        while ((state.counter < length ? 1 : 0) != 0) {
                            int next = decodeStateB + 43;
                            int bucket = next % 128;
                            decodeStateA = bucket;
                            int parity = next % 2;
                            // With a byte table, the parity of the updated counter picks the step.
                            // On even it reads forward and subtracts (entry / delta) ^ key from
                            // the previous character; on odd it reads backward and adds (entry +
                            // delta) ^ key.
                            if (useTable != 0) {
                                bucket += 107;
                                decodeStateB = bucket % 128;
                                int code;
                                if (bucket % 2 == 0) {
                                    // Adding the long constant and casting to byte keeps only the
                                    // low 8 bits of the sum.
                                    byte value = (byte) (int) (byteTable[state.position++] + 8897870049279436861L);
                                    code = state.previousChar - ((byte) (value / delta) ^ key);
                                } else {
                                    byte value = (byte) (int) (byteTable[state.position--] ^ 0x7b7b95aab8e3683dL);
                                    code = state.previousChar + ((byte) (value + delta) ^ key);
                                }
                                state.currentChar = (char) code;
                            } else {
                                short value = (short) (int) (shortTable[state.position--]
                                        ^ 0x7b7b95aab8e3683dL);
                                state.currentChar = (char) (state.previousChar + ((short) (value + delta) ^ key));
                            }
                            builder.append(state.currentChar);
                            state.previousChar = state.currentChar;
                            state.counter++;
                        }
                    }
                    // A run that reaches this point stores the built text in out[0].
                    out[0] = builder.toString();
                    return;
                }
                // Reflective invoke wraps a helper's exception in InvocationTargetException, so
                // the cause is rethrown when present and the failure itself otherwise.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            } catch (Throwable undeclared) {
                // sneakyThrow lets checked throwables leave this method without a throws clause.
                throw sneakyThrow(undeclared);
            }
        }

        // Decodes a method name from keyBytes into out[0]
        private static void fillBytes(short base, int offsetSeed, byte lengthSeed, Object[] out) {
            // Produces 1 - 3 * lengthSeed bytes. The first is 105 - base, and each next one is the
            // previous minus the keyBytes entry at a position that starts at 3 - 4 * offsetSeed
            // and rises by one before each read. For example, lengthSeed -1 gives 4 bytes built
            // from three consecutive entries. lengthSeed must keep the length at least 1, and
            // every position read must lie inside keyBytes.
            int length = 1 - lengthSeed * 3;
            int value = 105 - base;
            int position = 3 - offsetSeed * 4;
            byte[] source = keyBytes;
            byte[] chars = new byte[length];
            int index = -1;
            int last = length - 1;
            if (source == null) {
                value = -value + position;
                index = -1;
            }
            while (true) {
                index++;
                chars[index] = (byte) value;
                if (index == last) {
                    // new String(bytes, 0) uses 0 as the high byte, so each char is its byte
                    // masked to 0..255.
                    out[0] = new String(chars, 0);
                    return;
                }
                position++;
                value = -source[position] + value;
            }
        }

        /**
         * The cast to the erased type T is unchecked, so any Throwable, checked or not, is
         * rethrown unchanged. The RuntimeException return type lets callers write throw
         * sneakyThrow(e).
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
