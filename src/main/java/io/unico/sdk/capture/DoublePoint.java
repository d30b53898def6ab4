/*
 * Immutable pair of double coordinates with value equality, a hash mixing both coordinates, and a
 * toString that joins x and y with two text pieces produced by decrypt. Every instance method also
 * moves the shared static counters index and nextIndex by fixed additions modulo 128, and some
 * branches depend on their parity, so what a call does depends on earlier calls on any instance.
 * decrypt maps a character table through static methods found by reflection and cached in
 * ReflectionCache.methods, naming them with decode, which reads keyBytes.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public final class DoublePoint {
    /**
     * Added step by step onto the running value in decode; initKeys replaces this null before any
     * decode call.
     */
    private static byte[] keyBytes = null;
    private static int keySeed = 0;
    /**
     * cursor is only ever assigned 0, and decrypt adds constants to it and stores each sum modulo
     * 128 in cursorNext.
     */
    private static int cursor;
    private static int cursorNext;
    /**
     * Counters shared by all instances: each method adds a constant to one, stores the sum modulo
     * 128 in the other, and some branch on the parity.
     */
    private static int index;
    private static int nextIndex;
    /**
     * useReverse is set true below and never reassigned, so decrypt always takes its encoded-bytes
     * path; useShift only chooses between the other two paths.
     */
    private static boolean useShift;
    private static boolean useReverse;
    /**
     * decrypt copies this table through a reflective char-to-Character method before indexing it,
     * leaving the field itself unchanged.
     */
    private static char[] charTable;
    /**
     * Passed to a reflective int method whose Integer result is subtracted from every char decrypt
     * writes.
     */
    private static int keyValue;
    private final double x;
    private final double y;

    static {
        // The field initializers above run first in textual order, so moving this block above them
        // would let keyBytes = null overwrite what initKeys sets.
        initKeys();
        cursor = 0;
        cursorNext = 1;
        index = 0;
        nextIndex = 1;
        useShift = true;
        useReverse = true;
        charTable = new char[]{};
        keyValue = 224900986;
    }

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    // Builds a string from the key bytes into result[0]; used for reflective method names.
    private static void decode(byte seed, int length, short start, Object[] result) {
        // size is length * 4 + 1; every shown caller passes length 0, so size is 1 and the loop
        // writes value once and returns before indexing key.
        byte[] key = keyBytes;
        int size = length * 4 + 1;
        int value = 111 - seed;
        int position = start + 4;
        byte[] out = new byte[size];
        int last = size - 1;
        int i = 0;
        // With no key array the starting value becomes last + position instead of 111 - seed.
        if (key == null) {
            value = last + position;
        }
        while (true) {
            out[i] = (byte) value;
            int nextI = i + 1;
            if (i == last) {
                // The String(byte[], int hibyte) constructor turns each byte into one char from 0
                // to 255 with a zero high byte.
                result[0] = new String(out, 0);
                return;
            }
            position++;
            byte step = key[position];
            i = nextI;
            value = step + value;
        }
    }

    /**
     * Sets keyBytes and keySeed; the static initializer calls it before any decode can run.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 244;
    }

    // Decodes an obfuscated string into result[0] using the character table and reflective helpers.
    private static void decrypt(int[] codes, int offset, String chars, String encoded, Object[] result) {
        // Every Throwable, checked or not, leaves through rethrow unchanged.
        try {
            byte[] bytes = null;
            int counter = cursor;
            // cursor stays 0, so step is always 97, which is odd, and the decoding branch is the
            // one that runs.
            int step = counter + 97;
            cursorNext = step % 128;
            if (step % 2 != 0) {
                // bytes is set only when encoded is non-null, and only the useReverse path reads
                // it.
                if (encoded != null) {
                    counter += 89;
                    cursorNext = counter % 128;
                    int counterParity = counter % 2;
                    bytes = encoded.getBytes("");
                }
                // source is non-null only when chars is given, and only the final default path
                // reads it.
                char[] source = chars != null ? chars.toCharArray() : null;
                // state carries length and position; reflective calls receive it to move position
                // forward.
                DecodeCursor state = new DecodeCursor();
                char[] table = charTable;
                Throwable failure;
                // Any failure inside this labeled block is stored in failure and breaks out to the
                // rethrow after it.
                decoding:
                {
                    if (table != null) {
                        int length = table.length;
                        char[] mapped = new char[length];
                        int tableStep = cursor + 53;
                        cursorNext = tableStep % 128;
                        int tableParity = tableStep % 2;
                        for (int i = 0; i < length; i++) {
                            char c = table[i];
                            char value;
                            try {
                                Object[] args = {(int) c};
                                // Each reflective method is found once from a class given by
                                // ReflectionCache.loadClass and a name from decode, then cached
                                // under a fixed int key and reused on later calls.
                                Object method = ReflectionCache.methods.get(1989253885);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollBarFadeDuration() >> 16)
                                            + 27, 2440 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                            (char) (KeyEvent.getMaxKeyCode() >> 16));
                                    byte first = (byte) 2;
                                    byte second = (byte) (first - 2);
                                    Object[] name = new Object[1];
                                    // Length 0 gives a one-char name that depends only on first,
                                    // so the three cached methods, built with first 2, 1 and 0,
                                    // get different names.
                                    decode(first, second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methods.put(1989253885, method);
                                }
                                value = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            mapped[i] = value;
                        }
                        int doneStep = cursor + 109;
                        cursorNext = doneStep % 128;
                        int doneParity = doneStep % 2;
                        table = mapped;
                    }
                    int key = keyValue;
                    int shift;
                    try {
                        Object[] args = {key};
                        Object method = ReflectionCache.methods.get(2121126195);
                        if (method == null) {
                            int classId = (ViewConfiguration.getScrollBarSize() >> 8) + 59;
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class type = (Class) ReflectionCache.loadClass(classId,
                                    1723 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                    (char) (ViewConfiguration.getKeyRepeatDelay() >> 16));
                            byte first = (byte) 1;
                            byte second = (byte) (first - 1);
                            Object[] name = new Object[1];
                            decode(first, second, (byte) (second - 1), name);
                            method = type.getMethod((String) name[0], int.class);
                            ReflectionCache.methods.put(2121126195, method);
                        }
                        shift = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decoding;
                    }
                    if (useReverse) {
                        int reverseStep = cursor + 97;
                        cursorNext = reverseStep % 128;
                        int reverseParity = reverseStep % 2;
                        // Reads bytes back to front, so the output is reversed; with length 3,
                        // position 0 reads bytes[2] and position 2 reads bytes[0].
                        state.length = bytes.length;
                        char[] out = new char[state.length];
                        state.position = 0;
                        int loopStep = cursor + 49;
                        cursorNext = loopStep % 128;
                        int loopParity = loopStep % 2;
                        while (state.position < state.length) {
                            out[state.position] = (char) (table[bytes[state.length - 1 - state.position] + offset] - shift);
                            // This loop has no increment of its own; it ends only because the
                            // invoked method, given state in both arguments, moves position
                            // forward.
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methods.get(-511316555);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(KeyEvent.keyCodeFromString("") + 34,
                                            Color.red(0) + 2818, (char) (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decode(first, second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methods.put(-511316555, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                        }
                        result[0] = new String(out);
                        return;
                    }
                    // Reads codes back to front, subtracting offset instead of adding it, and
                    // advances position with a plain increment.
                    if (!useShift) {
                        state.length = codes.length;
                        char[] out = new char[state.length];
                        state.position = 0;
                        while (state.position < state.length) {
                            out[state.position] = (char) (table[codes[state.length - 1 - state.position] - offset] - shift);
                            state.position++;
                        }
                        result[0] = new String(out);
                        return;
                    }
                    // Reads chars back to front and advances through the same method as the
                    // reverse path, cached under the same key, so whichever path runs first stores
                    // it.
                    state.length = source.length;
                    char[] out = new char[state.length];
                    state.position = 0;
                    while (true) {
                        if (state.position >= state.length) {
                            result[0] = new String(out);
                            return;
                        }
                        out[state.position] = (char) (table[source[state.length - 1 - state.position] - offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methods.get(-511316555);
                            if (method == null) {
                                int classId = View.resolveSize(0, 0) + 34;
                                int classOffset = 2818 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                Class type = (Class) ReflectionCache.loadClass(classId, classOffset,
                                        (char) (1
                                        - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decode(first, second, (byte) (second - 1), name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-511316555, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                    }
                }
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException, so the cause is rethrown when present to expose the
                // original.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public final double getX() {
        // With index 0, nextIndex becomes 87, which is odd, so x is taken; index then becomes (87
        // + 55) % 128 = 14.
        int step = index + 87;
        int next = step % 128;
        nextIndex = next;
        double value;
        if (step % 2 == 0) {
            value = this.x;
            try {
                int crash = 31 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            value = this.x;
        }
        next += 55;
        index = next % 128;
        int parity = next % 2;
        return value;
    }

    public final double getY() {
        // index + 99 and index + 89 share parity, so y is returned exactly when index is even;
        // from index 14, nextIndex ends at 103, and index is never written.
        int current = index;
        int step = current + 99;
        nextIndex = step % 128;
        if (step % 2 != 0) {
            double value = this.y;
            current += 89;
            nextIndex = current % 128;
            if (current % 2 != 0) {
                return value;
            }
            try {
                ((Object) null).hashCode();
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // From the initial nextIndex 1, index becomes 74, and a self-comparison gives 74 + 91 =
        // 165, which is odd, so it returns true.
        int step = nextIndex + 73;
        int next = step % 128;
        index = next;
        int parity = step % 2;
        boolean defaultResult = true;
        if (this == obj) {
            int sameStep = next + 91;
            nextIndex = sameStep % 128;
            return sameStep % 2 != 0;
        }
        if (!(obj instanceof DoublePoint)) {
            next += 3;
            nextIndex = next % 128;
            return next % 2 != 0 ? false : defaultResult;
        }
        DoublePoint other = (DoublePoint) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching
        // Double.hashCode in hashCode below.
        if (Double.compare(this.x, other.x) == 0) {
            return Double.compare(this.y, other.y) == 0;
        }
        int missStep = nextIndex + 67;
        index = missStep % 128;
        int missParity = missStep % 2;
        return false;
    }

    @Override
    public int hashCode() {
        // index is written twice and ends as (nextIndex + 1) % 128, so the first write does not
        // survive the call.
        int step = nextIndex + 45;
        index = step % 128;
        int parity = step % 2;
        // Overflow wraps: for (-0.0, 0.0) Double.hashCode(-0.0) is Integer.MIN_VALUE, and times 31
        // it stays Integer.MIN_VALUE, plus 0.
        int val = Double.hashCode(this.x) * 31 + Double.hashCode(this.y);
        int nextStep = nextIndex + 1;
        index = nextStep % 128;
        int nextParity = nextStep % 2;
        return val;
    }

    @Override
    public String toString() {
        // Both decrypt calls get an offset near 127; Color.argb(0, 0, 0, 0) is 0, and the decoded
        // pieces are interned.
        int shift = ViewConfiguration.getScrollDefaultDelay() >> 16;
        String empty = "";
        Object[] prefixOut = new Object[1];
        decrypt(null, shift + 127, null, empty, prefixOut);
        String prefix = ((String) prefixOut[0]).intern();
        double d = this.x;
        String separatorSource = "";
        Object[] separatorOut = new Object[1];
        decrypt(null, 127 - Color.argb(0, 0, 0, 0), null, separatorSource, separatorOut);
        String str = prefix + d + ((String) separatorOut[0]).intern() + this.y + empty;
        // index becomes (nextIndex + 83) % 128, and the string is returned when that sum is even,
        // as 1 + 83 = 84 from the initial nextIndex.
        int step = nextIndex + 83;
        index = step % 128;
        if (step % 2 != 0) {
            try {
                ((Object) null).hashCode();
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            return str;
        }
    }

    /**
     * The unchecked cast to T lets any Throwable leave without a throws clause; the
     * RuntimeException return type is never produced and only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
