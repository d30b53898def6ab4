/*
 * Wraps one immutable boolean and exposes it through an accessor, value equality, a hash and a
 * text form, while these methods also advance the static counters stateA and stateB modulo 128.
 * decryptString rebuilds text from the static charTable. It maps each char through a reflectively
 * looked-up method, optionally combines each char with the char produced before it, then rotates,
 * reverses and subtracts a key, and writes the result into out[0]. Looked-up methods are cached in
 * ReflectionCache.methodCache under fixed integer ids, so each lookup runs once per id. The static
 * initializer sets keyBytes, keySeed and charTable before any method runs.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public final class SecureFlag {
    /**
     * This is the only instance state, and it is final, so equals and hashCode stay stable for the
     * lifetime of an instance.
     */
    private final boolean enabled;

    public SecureFlag(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the stored flag; the writes to stateB only move the shared counter and never change
     * the result.
     */
    public final boolean isEnabled() {
        int state = stateA;
        stateB = (state + 37) % 128;
        boolean enabled = this.enabled;
        stateB = (state + 113) % 128;
        return enabled;
    }

    /**
     * A SecureFlag is equal to itself first, and equal to any other SecureFlag holding the same
     * flag.
     */
    @Override public boolean equals(final Object o) {
        int next = stateA + 91;
        int counter = next % 128;
        stateB = counter;
        if (this != o) {
            if (o instanceof SecureFlag) {
                return this.enabled == ((SecureFlag) o).enabled;
            } else {
                counter += 109;
                stateA = counter % 128;
                return counter % 2 != 0;
            }
        } else {
            return true;
        }
    }

    @Override public int hashCode() {
        // Maps true to 1 and false to 0, which agrees with equals because both use only the flag;
        // the counter updates inside the branch leave the hash unchanged.
        int hash = this.enabled ? 1 : 0;
        if (hash != 0) {
            int counter = stateB = (stateA + 83) % 128;
            stateA = (counter + 119) % 128;
            hash = 1;
        }
        return hash;
    }

    @Override
    public String toString() {
        // decryptString hands back its result through this one-element array instead of a return
        // value.
        Object[] out = new Object[1];
        decryptString("", new int[]{}, false, out);
        // The text built by decryptString is interned, then the flag and a closing parenthesis are
        // appended; for a true flag the suffix is "true)".
        String text = ((String) out[0]).intern() + this.enabled + ")";
        // Whether the built text is returned depends on the parity of stateB plus 9: an even sum
        // returns it.
        int next = stateB + 9;
        stateA = next % 128;
        if (next % 2 == 0) {
            return text;
        }
        // Fails deliberately when the counter is odd
        ((Object) null).hashCode();
        throw null;
    }

    /**
     * Key material read by decodeName and by the seed arguments in decryptString; initKeys fills
     * it from the static initializer.
     */
    private static byte[] keyBytes = null;
    private static int keySeed = 0;

    /**
     * args carries four ints in order. offset and length select a slice of the mapped charTable,
     * key is subtracted from every char when positive, and shift rotates the slice left when
     * positive. The ISO-8859-1 bytes of s choose, per char, which of two looked-up two-argument
     * methods combines that char with the previously produced char, and reverse flips the result.
     * Any Throwable is rethrown unchecked through sneakyThrow.
     */
    private static void decryptString(String s, int[] args, boolean reverse, Object[] out) {
        try {
            // callIndexA and callIndexB are counters kept in 0..127 by % 128; their values never
            // feed into the produced text.
            callIndexB = (callIndexA + 105) % 128;
            byte[] keyArray;
            if (s != null) {
                keyArray = s.getBytes("ISO-8859-1");
            } else {
                keyArray = null;
            }
            // asciiHolder.index is the cursor for the key, reverse and subtract passes. After each
            // char it is also handed to a looked-up method, and the key-pass loop never increments
            // it itself, so that loop depends on that method to advance it.
            CipherState asciiHolder = new CipherState();
            int offset = args[0];
            int length = args[1];
            int key = args[2];
            int shift = args[3];
            // Mapping writes into a fresh array, so the shared charTable is not overwritten.
            char[] cipher = charTable;
            if (cipher != null) {
                callIndexB = (callIndexA + 89) % 128;
                char[] converted = new char[cipher.length];
                int i = 0;
                while (i < cipher.length) {
                    callIndexA = (callIndexB + 19) % 128;
                    try {
                        // On a cache miss, the class is loaded through ReflectionCache.loadClass,
                        // the method name comes from decodeName, and the Method is stored under
                        // this id so later chars reuse the lookup.
                        Object method = ReflectionCache.methodCache.get(192865687);
                        if (method == null) {
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                    (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 27,
                                    2762 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                    (char) KeyEvent.keyCodeFromString(""));
                            byte seed = keyBytes[1];
                            byte first = (byte) (seed + 1);
                            Object[] name = new Object[1];
                            decodeName(first, (byte) -first, seed, name);
                            method = type.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(192865687, method);
                        }
                        converted[i] = (Character) ((Method) method).invoke(null, new Object[]{(int) cipher[i]});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                    ++i;
                }
                cipher = converted;
            }
            char[] buffer = new char[length];
            // Copies length chars starting at offset; offset plus length must fit in the mapped
            // table or arraycopy throws.
            System.arraycopy(cipher, offset, buffer, 0, length);
            if (keyArray != null) {
                callIndexB = (callIndexA + 17) % 128;
                char[] decoded = new char[length];
                asciiHolder.index = 0;
                // prev starts at 0 for the first char and afterwards holds the last decoded char,
                // so each output char depends on the one before it.
                char prev = 0;
                while (asciiHolder.index < length) {
                    callIndexA = (callIndexB + 17) % 128;
                    int index = asciiHolder.index;
                    char current = buffer[asciiHolder.index];
                    // A key byte of exactly 1 selects the first combining method; any other value
                    // selects the second.
                    if (keyArray[asciiHolder.index] == 1) {
                        try {
                            Object method = ReflectionCache.methodCache.get(-906496827);
                            if (method == null) {
                                int first = Color.red(0) + 53;
                                int second = MotionEvent.axisFromString("") + 2388;
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class<?> type = (Class<?>) ReflectionCache.loadClass(first, second,
                                        (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 38560));
                                byte seed = keyBytes[1];
                                Object[] name = new Object[1];
                                decodeName(seed, (byte) (seed - 1), seed, name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(-906496827, method);
                            }
                            decoded[index] = (Character) ((Method) method).invoke(null,
                                    new Object[]{(int) current, (int) prev});
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            throw cause != null ? cause : e;
                        }
                    } else {
                        try {
                            Object method = ReflectionCache.methodCache.get(1875659467);
                            if (method == null) {
                                int first = (ViewConfiguration.getFadingEdgeLength() >> 16) + 29;
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                                Class<?> type = (Class<?>) ReflectionCache.loadClass(first,
                                        3114 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        (char) (26766 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)));
                                byte seed = (byte) (keySeed & 0xb);
                                byte last = keyBytes[1];
                                Object[] name = new Object[1];
                                decodeName(seed, (byte) (seed - 3), last, name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(1875659467, method);
                            }
                            decoded[index] = (Character) ((Method) method).invoke(null,
                                    new Object[]{(int) current, (int) prev});
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            throw cause != null ? cause : e;
                        }
                    }
                    prev = decoded[asciiHolder.index];
                    try {
                        Object method = ReflectionCache.methodCache.get(266633811);
                        if (method == null) {
                            int first = Color.red(0) + 28;
                            int second = 2095 - View.resolveSizeAndState(0, 0, 0);
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class<?> type = (Class<?>) ReflectionCache.loadClass(first, second,
                                    (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                            byte seed = keyBytes[1];
                            Object[] name = new Object[1];
                            decodeName((byte) 56, (byte) (seed - 1), seed, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(266633811, method);
                        }
                        ((Method) method).invoke(null, new Object[]{asciiHolder, asciiHolder});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                buffer = decoded;
            }
            if (shift > 0) {
                callIndexB = (callIndexA + 9) % 128;
                char[] shifted = new char[length];
                System.arraycopy(buffer, 0, shifted, 0, length);
                // Rotates left by shift, so the first shift chars move to the end: for length 5
                // and shift 2, abcde becomes cdeab. shift must not exceed length.
                System.arraycopy(shifted, 0, buffer, length - shift, shift);
                System.arraycopy(shifted, shift, buffer, 0, length - shift);
            }
            if (reverse) {
                char[] reversed = new char[length];
                asciiHolder.index = 0;
                for (;;) {
                    if (asciiHolder.index < length) {
                        // Mirrors the index: for length 3, output positions 0, 1 and 2 take chars
                        // from positions 2, 1 and 0.
                        reversed[asciiHolder.index] = buffer[length - asciiHolder.index - 1];
                        ++asciiHolder.index;
                    } else {
                        break;
                    }
                }
                buffer = reversed;
            }
            if (key > 0) {
                asciiHolder.index = 0;
                while (asciiHolder.index < length) {
                    // Subtracts args[2], the same value held in key, from every char in place.
                    buffer[asciiHolder.index] = (char) (buffer[asciiHolder.index] - args[2]);
                    ++asciiHolder.index;
                }
            }
            out[0] = new String(buffer);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds a string of count*4+1 bytes. The first byte is 121 minus base; each later byte
     * subtracts the next table byte from the running value, reading from index start+5 onward. The
     * String(byte[], int) constructor with high byte 0 turns each byte into a char in 0..255. For
     * example, count 0 gives one byte, 121-base, without reading the table.
     */
    private static void decodeName(int base, int start, byte count, Object[] out) {
        byte[] table = keyBytes;
        int position = start + 4;
        int value = 121 - base;
        int size = count * 4 + 1;
        byte[] result = new byte[size];
        int written = -1;
        int last = size - 1;
        // With no table, the first byte is position minus last instead of 121 minus base.
        if (table == null) {
            value = position + -last;
            written = -1;
        }
        while (true) {
            written++;
            result[written] = (byte) value;
            if (written == last) {
                out[0] = new String(result, 0);
                return;
            }
            position++;
            value += -table[position];
        }
    }

    /**
     * Static counters shared by all instances, each kept in 0..127 and unrelated to the instance
     * flag.
     */
    private static char[] charTable;
    private static int callIndexA = 0;
    private static int callIndexB = 1;
    private static int stateA = 0;
    private static int stateB = 1;

    /**
     * Resets the key fields; the static initializer calls it before charTable is assigned.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 0x26;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Key fields are set before charTable, and both are in place before any static method can
        // run.
        initKeys();
        charTable = new char[] {};
    }
}
