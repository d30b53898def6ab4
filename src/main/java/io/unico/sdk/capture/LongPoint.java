/*
 * Holds an immutable pair of long coordinates, y then x, with value equality, a combined hash and
 * a text form. Each of getY, getX, equals, hashCode and toString also advances the shared static
 * counters callCounter and callCounterMod, storing sums modulo 128, and the parity of the new sum
 * picks which branch runs. toString builds its text from two pieces made by decodeString, which
 * reads charTable and resolves helper methods through DynamicLoader. Each resolved Method is kept
 * in DynamicLoader.methodCache under a fixed integer key, and decodeName builds the helper names
 * from nameBytes.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public final class LongPoint {
    /**
     * Byte table walked by decodeName when it builds reflective method names; initStatics fills it
     * from the static initializer.
     */
    private static byte[] nameBytes;
    private static int nameSeed;
    /**
     * decodeCounter and decodeCounterMod are stepped only inside decodeString, while callCounter
     * and callCounterMod are stepped by the public methods; every write stores a sum modulo 128,
     * so all four stay within 0..127.
     */
    private static int decodeCounter;
    private static int decodeCounterMod;
    private static int callCounter;
    private static int callCounterMod;
    /**
     * Source characters for decodeString, which reads the entry at offset plus the current index.
     */
    private static char[] charTable;
    /**
     * Passed unchanged as the third argument to the per-character helper in decodeString.
     */
    private static long charKey;
    private final long y;
    private final long x;

    static {
        // initStatics runs first, so nameBytes is set before any decode call can reach decodeName.
        initStatics();
        decodeCounter = 0;
        decodeCounterMod = 1;
        callCounter = 0;
        callCounterMod = 1;
        charTable = new char[]{};
        charKey = -4416252721166689650L;
    }

    /**
     * The argument order is y then x, matching the field names rather than an x, y convention, so
     * callers must pass them in that order.
     */
    public LongPoint(long y, long x) {
        this.y = y;
        this.x = x;
    }

    public final long getY() {
        // The parity of callCounter + 53 selects the branch; starting from callCounter 0 the sum
        // is 53, which is odd, so callCounterMod becomes 53 and y is returned. getY writes only
        // callCounterMod, so its branch depends on callCounter as last written by the other
        // methods.
        int counter = callCounter;
        int next = counter + 53;
        callCounterMod = next % 128;
        if ((next % 2 == 0 ? 92 : 61) != 92) {
            long y = this.y;
            counter += 85;
            callCounterMod = counter % 128;
            int parity = counter % 2;
            return y;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final long getX() {
        // callCounterMod is set from callCounter + 55, and callCounter from that value + 23. From
        // 0 this gives 55 and then 78, which is even, so x is returned directly.
        int next = callCounter + 55;
        int mod = callCounterMod = next % 128;
        int parity = next % 2;
        long x = this.x;
        int after = mod + 23;
        callCounter = after % 128;
        if ((after % 2 != 0 ? 1 : 0) != 1) {
            return x;
        }
        try {
            int trap = 99 / 0;
            return x;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Decodes a string from the character table through reflectively loaded helpers.
    private static void decodeString(char key, int offset, int length, Object[] out) {
        // Works in two passes. While holder.index is below length, each encoded char becomes a
        // long through one helper, is combined with its index, charKey and key by a second helper,
        // and is stored in decoded. A second loop then narrows decoded into chars. holder.index is
        // only ever reset in this method, so progress through both loops depends on the helper
        // cached under -1779552714 that receives holder.
        try {
            CipherState holder = new CipherState();
            long[] decoded = new long[length];
            holder.index = 0;
            while (true) {
                Throwable error;
                decode: {
                    // When the first pass is complete, chars is allocated and holder.index is
                    // reset to 0 so the second pass starts at the first slot.
                    if ((holder.index < length ? 15 : 58) != 15) {
                        char[] chars = new char[length];
                        holder.index = 0;
                        while ((holder.index < length ? 29 : 53) != 53) {
                            int step = decodeCounter + 91;
                            decodeCounterMod = step % 128;
                            // Both branches copy decoded[holder.index] into chars truncated to a
                            // char; they differ only in how the loadClass arguments are formed on
                            // a cache miss.
                            if ((step % 2 == 0 ? 1 : 0) != 0) {
                                chars[holder.index] = (char) (int) decoded[holder.index];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = holder;
                                    args[0] = holder;
                                    // Each reflective lookup checks DynamicLoader.methodCache
                                    // first, so loadClass and getMethod run only on the first miss
                                    // for that key, and later calls reuse the cached Method.
                                    Object method = DynamicLoader.methodCache.get(-1779552714);
                                    if (method == null) {
                                        method = ((Class) DynamicLoader.loadClass(55 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                                KeyEvent.normalizeMetaState(0) + 52,
                                                (char) (KeyEvent.keyCodeFromString("") + 16897)))
                                                .getMethod("", Object.class, Object.class);
                                        DynamicLoader.methodCache.put(-1779552714, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break decode;
                                }
                                try {
                                    int trap = 85 / 0;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            } else {
                                chars[holder.index] = (char) (int) decoded[holder.index];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = holder;
                                    args[0] = holder;
                                    Object method = DynamicLoader.methodCache.get(-1779552714);
                                    if (method == null) {
                                        int classId = 55 - TextUtils.getTrimmedLength("");
                                        int classSalt = ExpandableListView.getPackedPositionType(0L) + 52;
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        method = ((Class) DynamicLoader.loadClass(classId, classSalt,
                                                (char) (16898
                                                - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1))))
                                                .getMethod("", Object.class, Object.class);
                                        DynamicLoader.methodCache.put(-1779552714, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break decode;
                                }
                            }
                            int tick = decodeCounter + 11;
                            decodeCounterMod = tick % 128;
                            int tickParity = tick % 2;
                        }
                        // The text is handed back through out[0] rather than a return value;
                        // toString reads and interns it.
                        String result = new String(chars);
                        int finish = decodeCounterMod + 87;
                        decodeCounter = finish % 128;
                        if (finish % 2 == 0) {
                            out[0] = result;
                            return;
                        }
                        try {
                            ((Object) null).hashCode();
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    int position = holder.index;
                    // Reads charTable[offset + holder.index], so offset + length must not exceed
                    // charTable.length or the array access fails.
                    char encoded = charTable[offset + holder.index];
                    long charCode;
                    try {
                        Object[] args = {(int) encoded};
                        Object method = DynamicLoader.methodCache.get(1526814333);
                        if (method == null) {
                            Class loaded = (Class) DynamicLoader.loadClass(51 - View.resolveSize(0, 0),
                                    866 - TextUtils.lastIndexOf("", '0'),
                                    (char) (AndroidCharacter.getMirror('0') + 30677));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name = new Object[1];
                            decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                            // The helper's name comes from decodeName. It takes the char code as a
                            // single int and returns a Long, which is unboxed into charCode.
                            method = loaded.getMethod((String) name[0], int.class);
                            DynamicLoader.methodCache.put(1526814333, method);
                        }
                        charCode = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break decode;
                    }
                    long indexValue = holder.index;
                    long tableKey = LongPoint.charKey;
                    long decodedChar;
                    try {
                        Object[] args = new Object[4];
                        // The argument order is charCode, index, charKey and then key as an int,
                        // matching the long, long, long, int signature looked up below.
                        args[3] = (int) key;
                        args[2] = tableKey;
                        args[1] = indexValue;
                        args[0] = charCode;
                        Object method = DynamicLoader.methodCache.get(790308448);
                        if (method == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class loaded = (Class) DynamicLoader.loadClass(48
                                    - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                    645 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name = new Object[1];
                            decodeName(zero, zeroCopy, (byte) zeroCopy, name);
                            method = loaded.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                            DynamicLoader.methodCache.put(790308448, method);
                        }
                        decodedChar = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break decode;
                    }
                    // Stores into the slot captured as position at the start of this iteration,
                    // before holder is passed to the helper below.
                    decoded[position] = decodedChar;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = DynamicLoader.methodCache.get(-1779552714);
                        if (method == null) {
                            method = ((Class) DynamicLoader.loadClass(KeyEvent.getDeadChar(0, 0) + 55,
                                    51 - (byte) KeyEvent.getModifierMetaStateMask(),
                                    (char) (KeyEvent.normalizeMetaState(0) + 16897)))
                                    .getMethod("", Object.class, Object.class);
                            DynamicLoader.methodCache.put(-1779552714, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break decode;
                    }
                    int step = decodeCounterMod + 97;
                    decodeCounter = step % 128;
                    int stepParity = step % 2;
                    continue;
                }
                // Method.invoke wraps helper exceptions in InvocationTargetException, so the cause
                // is thrown when present, and the captured throwable itself otherwise.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave this method, which declares no
            // throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * After the parity step, a differing y returns false and matching y and x return true.
     * callCounter is set from callCounterMod + 65; starting from callCounterMod 1 that is 66,
     * which is even, so the identity check runs directly.
     */
    @Override
    public boolean equals(Object o) {
        int counterMod = LongPoint.callCounterMod;
        int next = counterMod + 65;
        callCounter = next % 128;
        int parity = next % 2;
        boolean result = true;
        if (parity != 0) {
            try {
                int trap = 43 / 0;
            } catch (Throwable e) {
                throw e;
            }
            if (this == o) {
                return true;
            }
        } else if (this == o) {
            return true;
        }
        if ((!(o instanceof LongPoint) ? 42 : 58) != 58) {
            counterMod += 69;
            callCounter = counterMod % 128;
            return counterMod % 2 == 0 ? false : result;
        }
        LongPoint other = (LongPoint) o;
        if (y != other.y) {
            counterMod += 25;
            callCounter = counterMod % 128;
            int otherParity = counterMod % 2;
            return false;
        }
        if ((x != other.x ? 23 : 9) != 23) {
            return true;
        }
        counterMod += 109;
        int mod = counterMod % 128;
        callCounter = mod;
        if (counterMod % 2 == 0) {
            result = false;
        }
        mod += 61;
        LongPoint.callCounterMod = mod % 128;
        if ((mod % 2 == 0 ? 99 : 32) != 99) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Hashes y and x with Long.hashCode, which folds the high and low 32 bits, combined as 31 *
     * hash(y) + hash(x). For example, y=1, x=2 gives 33 while y=2, x=1 gives 63, so swapped
     * coordinates hash differently. From callCounterMod 1 the counters become 52 and then 173 %
     * 128 = 45; 173 is odd, so the hash is returned.
     */
    @Override
    public int hashCode() {
        int next = callCounterMod + 51;
        callCounter = next % 128;
        int parity = next % 2;
        int hash = Long.hashCode(y) * 31 + Long.hashCode(x);
        int after = callCounter + 121;
        callCounterMod = after % 128;
        if ((after % 2 == 0 ? 0 : 1) == 1) {
            return hash;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public String toString() {
        // The text is head + y + middle + x + ")". head and middle are decoded from two separate
        // charTable regions, each with its own key, offset and length derived from platform calls
        // on constant inputs, and each is interned.
        char headKey = (char) (Color.red(0) + 28600);
        int headOffset = ExpandableListView.getPackedPositionGroup(0L);
        int headLength = AndroidCharacter.getMirror('0') - 26;
        Object[] headOut = new Object[1];
        decodeString(headKey, headOffset, headLength, headOut);
        String head = ((String) headOut[0]).intern();
        long y = this.y;
        char middleKey = (char) (58859 - View.resolveSize(0, 0));
        int middleOffset = 22 - View.resolveSize(0, 0);
        int middleLength = 25 - TextUtils.getTrimmedLength("");
        Object[] middleOut = new Object[1];
        decodeString(middleKey, middleOffset, middleLength, middleOut);
        String text = head + y + ((String) middleOut[0]).intern() + x + ")";
        // Only callCounter is updated here, from callCounterMod + 59; with callCounterMod 1 that
        // is 60, which is even, so the text is returned.
        int next = callCounterMod + 59;
        callCounter = next % 128;
        if ((next % 2 != 0 ? 77 : 78) != 77) {
            return text;
        }
        try {
            int trap = 64 / 0;
            return text;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Builds a method name from the name byte table.
    private static void decodeName(int lengthSeed, int indexSeed, int valueSeed, Object[] out) {
        // index starts at 4 - 2 * indexSeed, the first output byte is valueSeed * 4 + 97, and the
        // output length is 1 - 3 * lengthSeed, so a positive lengthSeed gives a negative size and
        // the allocation fails.
        int index = 4 - indexSeed * 2;
        int value = valueSeed * 4 + 97;
        byte[] source = nameBytes;
        int running = 1 - lengthSeed * 3;
        byte[] result = new byte[running];
        fill: {
            int delta;
            int written;
            int size;
            if (source == null) {
                delta = value;
                written = 0;
                size = running;
            } else {
                // The first byte is written directly. Each later byte equals the previous byte
                // minus the next table byte, read from index + 1 onward, until size bytes are
                // written.
                int start = 0;
                written = start + 1;
                result[start] = (byte) value;
                if (written == running) {
                    break fill;
                }
                delta = source[index];
                size = running;
                running = value;
            }
            while (true) {
                index++;
                int slot = written;
                running += -delta;
                written = slot + 1;
                result[slot] = (byte) running;
                if (written == size) {
                    break;
                }
                delta = source[index];
            }
        }
        // String(byte[], int hibyte) sets each char's high byte to that value, here 0, so every
        // byte maps to a char 0..255 with its sign dropped.
        out[0] = new String(result, 0);
    }

    /**
     * Runs inside the static initializer before the counters are reset; it sets nameBytes and
     * nameSeed.
     */
    static void initStatics() {
        nameBytes = new byte[]{};
        nameSeed = 168;
    }

    /**
     * The unchecked cast to T lets any Throwable escape without a throws clause; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
