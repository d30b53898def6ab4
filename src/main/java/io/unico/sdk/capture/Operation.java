/*
 * Generic single-method contract mapping a P input to an R result. DefaultImpls supports calls
 * made with default arguments: invokeDefault either forwards to invoke or, when a non-null marker
 * is given, builds a message with decodeMessage and throws UnsupportedOperationException.
 * decodeMessage resolves per-character helpers through DynamicLoader and its methodCache and names
 * them with decodeName. The nested class keeps its own counters, advanced modulo 128, apart from
 * those of other classes.
 */
package io.unico.sdk.capture;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public interface Operation<P, R> {
    /**
     * Single abstract method; invokeDefault forwards to it after applying the mask.
     */
    R invoke(P input);

    final class DefaultImpls {
        /**
         * Read by decodeName; the null initializer runs first, and initStatics in the static block
         * then replaces it before any use.
         */
        private static byte[] nameBytes = null;
        private static int nameSeed;
        private static int decodeCounter;
        private static int decodeCounterMod;
        private static int callCounter;
        private static int callCounterMod;
        /**
         * XORed with a constant to seed DecodeState.prepare, and also passed unchanged to the
         * per-character helper.
         */
        private static long key;

        static {
            initStatics();
            decodeCounter = 0;
            decodeCounterMod = 1;
            callCounter = 0;
            callCounterMod = 1;
            key = -634737927614444624L;
        }

        // Calls invoke with default arguments; bit 0 of the mask replaces the input with null.
        public static Object invokeDefault(Operation operation, Object input, int mask, Object marker) {
            // callCounterMod is set from callCounter + 27; from 0 that is 27. When the input is
            // nulled, it is updated again from callCounter + 3.
            int counter = callCounter;
            int next = counter + 27;
            callCounterMod = next % 128;
            int parity = next % 2;
            int zero = 0;
            // The marker must be null; any other value skips invoke entirely and throws.
            if (marker == null) {
                if (((mask & 1) == 0 ? 1 : zero) == 0) {
                    counter += 3;
                    callCounterMod = counter % 128;
                    int counterParity = counter % 2;
                    input = null;
                }
                return operation.invoke(input);
            }
            int start = (ViewConfiguration.getLongPressTimeout() >> 16) + 1;
            Object[] out = new Object[1];
            decodeMessage("", start, out);
            // The exception message is produced by decodeMessage and interned rather than written
            // as a literal.
            String message = ((String) out[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        // Decodes an encoded string through reflectively loaded helpers.
        private static void decodeMessage(String encoded, int start, Object[] out) {
            try {
                // Only the even-parity branch decodes; decodeCounterMod + 57 from its initial 1
                // gives 58, which is even.
                int step = decodeCounterMod + 57;
                decodeCounter = step % 128;
                if (step % 2 == 0) {
                    // A null encoded string passes through as null to DecodeState.prepare.
                    char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                    DecodeState state = new DecodeState();
                    // Decoding starts at index 4, and the result skips the first four chars of
                    // buffer.
                    char[] buffer = DecodeState.prepare(key ^ 0xc6df1a4dd63d7407L, chars, start);
                    state.index = 4;
                    Throwable error;
                    while (true) {
                        if ((state.index < buffer.length ? 0 : 1) != 0) {
                            out[0] = new String(buffer, 4, buffer.length - 4);
                            return;
                        }
                        int tick = decodeCounterMod + 123;
                        decodeCounter = tick % 128;
                        int tickParity = tick % 2;
                        state.offset = state.index - 4;
                        int position = state.index;
                        // Each char is XORed with one of the first four buffer chars chosen by
                        // index % 4; for example, index 6 uses buffer[2]. The helper then combines
                        // the result with offset (index - 4) and key.
                        long mixed = buffer[state.index] ^ buffer[state.index % 4];
                        long offsetValue = state.offset;
                        long keyValue = key;
                        char decodedChar;
                        try {
                            Object[] args = new Object[3];
                            args[2] = keyValue;
                            args[1] = offsetValue;
                            args[0] = mixed;
                            Object method = DynamicLoader.methodCache.get(-1754741379);
                            if (method == null) {
                                int classId = 44 - TextUtils.getOffsetBefore("", 0);
                                int classSalt = (ViewConfiguration.getTouchSlop() >> 8) + 720;
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Class loaded = (Class) DynamicLoader.loadClass(classId, classSalt,
                                        (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, zeroCopy, (byte) zeroCopy, name);
                                method = loaded.getMethod((String) name[0], long.class, long.class, long.class);
                                DynamicLoader.methodCache.put(-1754741379, method);
                            }
                            decodedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break;
                        }
                        // The decoded char overwrites its own slot, so the same buffer becomes the
                        // output.
                        buffer[position] = decodedChar;
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = DynamicLoader.methodCache.get(1104599672);
                            if (method == null) {
                                int classId = (android.os.Process.myTid() >> 22) + 28;
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class loaded = (Class) DynamicLoader.loadClass(classId,
                                        (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 2276,
                                        (char) (-1 - TextUtils.lastIndexOf("", '0')));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                                method = loaded.getMethod((String) name[0], Object.class, Object.class);
                                DynamicLoader.methodCache.put(1104599672, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            error = e;
                        }
                        break;
                    }
                    // Unwraps the InvocationTargetException from Method.invoke, so the helper's
                    // own exception reaches the caller.
                    Throwable cause = error.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw error;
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

        // Builds a method name from the name byte table.
        private static void decodeName(byte indexSeed, byte lengthSeed, short valueSeed, Object[] out) {
            // The first byte is valueSeed * 4 + 102, raised by length when the table is null. Each
            // later byte adds the next table byte, read from 4 - 3 * indexSeed onward, until 1 - 3
            // * lengthSeed bytes are written.
            int index = 3 - indexSeed * 3;
            byte[] source = nameBytes;
            int length = 1 - lengthSeed * 3;
            int value = valueSeed * 4 + 102;
            byte[] result = new byte[length];
            int written;
            if (source == null) {
                value = length + value;
                written = 0;
            } else {
                written = 0;
            }
            while (true) {
                index++;
                int next = written + 1;
                result[written] = (byte) value;
                if (next == length) {
                    // The hibyte 0 constructor maps each byte to a char in 0..255.
                    out[0] = new String(result, 0);
                    return;
                }
                value += source[index];
                written = next;
            }
        }

        /**
         * Called from the static initializer after the null field initializer, so nameBytes is
         * non-null from then on.
         */
        static void initStatics() {
            nameBytes = new byte[]{};
            nameSeed = 206;
        }

        /**
         * The unchecked cast lets checked exceptions leave decodeMessage without a throws clause.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
