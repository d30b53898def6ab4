/*
 * Holds three boolean flags fixed at construction and gives them value semantics through
 * accessors, equals, hashCode and toString. toString builds its text from labels produced by
 * decode, a 16-round Feistel cipher over packed int arrays. decode gets its key transform and
 * round helpers by reflection through ReflectCache and reads the static cipherKey. decodeName
 * builds the reflective method names from the static nameBytes table. The accessors, equals,
 * toString and, in one branch, hashCode also advance the static counters flowCounter and flowSeed,
 * so every instance writes the same shared counters. The static block seeds the name table and the
 * counters before any of this code runs.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public final class FlagTriple {
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    // Counters that only steer the control flow of the decoders and accessors.
    private static int decodeCounter;
    /**
     * decode only reads stateIndex. Every write to decodeCounter, flowCounter and flowSeed is a
     * remainder mod 128 of a non-negative sum, so once written they stay in 0..127.
     */
    private static int stateIndex;
    private static int flowCounter;
    private static int flowSeed;
    /**
     * Source words for decode's round key. Each word is passed through a reflective int-to-int
     * transform before use.
     */
    private static int[] cipherKey;
    /**
     * The three flags are set once in the constructor, and equals and hashCode use all three.
     */
    private final boolean first;
    private final boolean second;
    private final boolean third;

    static {
        // Runs before the counters are assigned, so the name table read by decodeName exists
        // before any decode call.
        initStatics();
        decodeCounter = 0;
        stateIndex = 1;
        flowCounter = 0;
        flowSeed = 1;
        cipherKey = new int[]{};
    }

    public FlagTriple(final boolean first, final boolean second, final boolean third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Returns the first flag and only moves flowCounter. With flowSeed 1, flowCounter becomes
     * (1+97)%128 = 98 and then (1+7)%128 = 8. Since 8 is even, the flag is returned directly.
     */
    public final boolean getFirst() {
        int seed = flowSeed;
        int next = seed + 97;
        flowCounter = next % 128;
        int parity = next % 2;
        boolean first = this.first;
        int after = seed + 7;
        flowCounter = after % 128;
        if ((after % 2 != 0 ? 54 : 28) != 28) {
            try {
                int trap = 89 / 0;
                return first;
            } catch (Throwable e) {
                throw e;
            }
        }
        return first;
    }

    /**
     * Returns the second flag. It sets flowCounter to (flowSeed+105)%128 and flowSeed to
     * (flowCounter+109)%128. For example, flowSeed 1 gives flowCounter 106 and then flowSeed
     * 215%128 = 87.
     */
    public final boolean getSecond() {
        int next = flowSeed + 105;
        int counter = flowCounter = next % 128;
        int parity = next % 2;
        boolean second = this.second;
        int after = counter + 109;
        flowSeed = after % 128;
        int afterParity = after % 2;
        return second;
    }

    /**
     * Returns the third flag after updating the counters. With flowSeed 1, flowCounter becomes 30
     * and flowSeed becomes 59. Since 59 is odd, the flag is returned.
     */
    public final boolean getThird() {
        int next = flowSeed + 29;
        int counter = flowCounter = next % 128;
        int parity = next % 2;
        boolean third = this.third;
        int after = counter + 29;
        flowSeed = after % 128;
        if ((after % 2 == 0 ? 0 : 1) != 0) {
            return third;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Joins three decoded labels with the flag values and a closing parenthesis, in the form
     * label, first, label, second, label, third, then ")". Each label's length comes from a
     * platform call. For example, Color.rgb(0,0,0) is 0xFF000000, which is -16777216, so the first
     * length is -16777192 + 16777216 = 24. Because the labels are interned, repeated calls share
     * the same String instances. The method also sets flowSeed to (flowCounter+67)%128.
     */
    @Override
    public String toString() {
        int[] firstPart = {};
        int firstLength = -16777192 - Color.rgb(0, 0, 0);
        Object[] firstOut = new Object[1];
        decode(firstPart, firstLength, firstOut);
        String prefix = ((String) firstOut[0]).intern();
        boolean first = this.first;
        int[] secondPart = {};
        int secondLength = 12 - TextUtils.indexOf("", '0', 0, 0);
        Object[] secondOut = new Object[1];
        decode(secondPart, secondLength, secondOut);
        String secondLabel = ((String) secondOut[0]).intern();
        boolean second = this.second;
        int[] thirdPart = {};
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int thirdLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 12;
        Object[] thirdOut = new Object[1];
        decode(thirdPart, thirdLength, thirdOut);
        String text = prefix + first + secondLabel + second + ((String) thirdOut[0]).intern() + third + ")";
        int next = flowCounter + 67;
        flowSeed = next % 128;
        int parity = next % 2;
        return text;
    }

    @Override
    public int hashCode() {
        int firstBit = this.first ? 1 : 0;
        int one = 1;
        // The conditional always yields firstBit, so result is 31 for true and 0 for false.
        int result = ((firstBit != 0 ? 1 : 0) == 1 ? 1 : firstBit) * 31;
        int secondBit = this.second ? 1 : 0;
        // Only a true second flag advances flowSeed. secondBit ends as 1 or 0 either way, so the
        // hash never depends on the counters.
        if ((secondBit != 0 ? 23 : 50) == 23) {
            int counter = flowCounter;
            int next = counter + 9;
            flowSeed = next % 128;
            int parity = next % 2;
            int after = counter + 97;
            flowSeed = after % 128;
            int afterParity = after % 2;
            secondBit = 1;
        }
        // Computes ((first*31)+second)*31+third, with true counted as 1. For example, (true,
        // false, true) gives (31+0)*31+1 = 962.
        int combined = (result + secondBit) * 31;
        int thirdBit = this.third ? 1 : 0;
        return combined + (thirdBit == 0 ? thirdBit : one);
    }

    @Override
    public boolean equals(Object obj) {
        int counter = flowCounter;
        int next = counter + 35;
        flowSeed = next % 128;
        if (next % 2 != 0) {
            if (this == obj) {
                return true;
            }
            // Null fails instanceof, so equals(null) returns false here.
            if (!(obj instanceof FlagTriple)) {
                counter += 85;
                flowSeed = counter % 128;
                int parity = counter % 2;
                return false;
            }
            FlagTriple other = (FlagTriple) obj;
            // If the first flags differ, control skips to the false at the end.
            if ((first != other.first ? 91 : 64) != 91) {
                if (second != other.second) {
                    counter += 9;
                    flowSeed = counter % 128;
                    int parity = counter % 2;
                    return false;
                }
                // Returns true only when the third flags also match, after the first and second
                // have matched.
                if ((third != other.third ? 75 : 97) != 75) {
                    return true;
                }
            }
            return false;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Sets the byte table that decodeName reads. It is called from the static block.
     */
    static void initStatics() {
        nameBytes = new byte[]{};
        nameSeed = 28;
    }

    // Decrypts packed character blocks with a 16-round Feistel cipher; key transform and round helpers are resolved reflectively.
    private static void decode(int[] packed, int length, Object[] out) {
        // Every failure, including reflective ones, ends in sneakyThrow. Checked exceptions
        // therefore leave this method undeclared and unwrapped.
        try {
            CipherState state = new CipherState();
            // block holds one 64-bit cipher block as four 16-bit chars. output gets two chars per
            // packed int.
            char[] block = new char[4];
            char[] output = new char[packed.length * 2];
            int[] keySource = cipherKey;
            Throwable failure;
            // A break out of keySetup carries the caught failure to the rethrow that follows the
            // block. A normal return happens only from inside the block loop.
            keySetup: {
                // A non-null cipherKey has each word mapped through a static int-to-int method
                // found by reflection.
                if ((keySource != null ? 0 : 1) == 0) {
                    int next = stateIndex + 5;
                    decodeCounter = next % 128;
                    int keySize;
                    int[] transformed;
                    if (next % 2 != 0) {
                        keySize = keySource.length;
                        transformed = new int[keySize];
                    } else {
                        keySize = keySource.length;
                        transformed = new int[keySize];
                    }
                    for (int index = 0; (index < keySize ? 95 : 29) != 29; index++) {
                        int step = stateIndex + 113;
                        decodeCounter = step % 128;
                        int parity = step % 2;
                        int keyWord = keySource[index];
                        int intValue;
                        try {
                            Object[] args = {keyWord};
                            // The Method is stored in ReflectCache under a fixed id, so later
                            // calls reuse it and skip the class load and the name build.
                            Object method = ReflectCache.methodCache.get(317792223);
                            if (method == null) {
                                Class loaded = (Class) ReflectCache.loadClass((ViewConfiguration.getFadingEdgeLength() >> 16) + 52,
                                        (ViewConfiguration.getScrollDefaultDelay() >> 16) + 2123,
                                        (char) ExpandableListView.getPackedPositionType(0L));
                                byte zero = (byte) 0;
                                byte start = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decodeName(zero, start, (byte) start, nameOut);
                                method = loaded.getMethod((String) nameOut[0], int.class);
                                ReflectCache.methodCache.put(317792223, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break keySetup;
                        }
                        transformed[index] = intValue;
                    }
                    keySource = transformed;
                }
                // The round key must hold at least 18 words. The rounds use key[0] to key[15], and
                // the final step uses key[16] and key[17].
                int keyLength = keySource.length;
                int[] key = new int[keyLength];
                // cipherKey is transformed a second time, and this copy fills the round key. The
                // first pass contributes only its length.
                int[] keyCopy = cipherKey;
                if (keyCopy != null) {
                    int copySize = keyCopy.length;
                    int[] copyTransformed = new int[copySize];
                    for (int index = 0; (index < copySize ? 40 : 95) == 40; index++) {
                        int keyWord = keyCopy[index];
                        int intValue;
                        try {
                            Object[] args = {keyWord};
                            Object method = ReflectCache.methodCache.get(317792223);
                            if (method == null) {
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                int classId = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                                        + 51;
                                int classOffset = TextUtils.indexOf("", '0', 0) + 2124;
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class loaded = (Class) ReflectCache.loadClass(classId, classOffset,
                                        (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)));
                                byte zero = (byte) 0;
                                byte start = (byte) zero;
                                Object[] nameOut = new Object[1];
                                decodeName(zero, start, (byte) start, nameOut);
                                method = loaded.getMethod((String) nameOut[0], int.class);
                                ReflectCache.methodCache.put(317792223, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break keySetup;
                        }
                        copyTransformed[index] = intValue;
                    }
                    keyCopy = copyTransformed;
                }
                System.arraycopy(keyCopy, 0, key, 0, keyLength);
                state.index = 0;
                // The loop ends when state.index reaches packed.length. This method never changes
                // state.index after zeroing it, so progress depends on the state-taking call at
                // the end of each block.
                blockLoop: while (true) {
                    if (state.index < packed.length) {
                        int next = stateIndex + 45;
                        decodeCounter = next % 128;
                        int parity = next % 2;
                        // Splits two packed ints into high and low 16-bit halves and rejoins them
                        // as the left and right words. For example, a packed value 0x00410042
                        // gives chars 0x0041 and 0x0042 and a left word of 0x00410042. packed must
                        // have an even length, because each block reads the element at
                        // state.index+1.
                        block[0] = (char) (packed[state.index] >> 16);
                        block[1] = (char) packed[state.index];
                        block[2] = (char) (packed[state.index + 1] >> 16);
                        block[3] = (char) packed[state.index + 1];
                        state.left = (block[0] << 16) + block[1];
                        state.right = (block[2] << 16) + block[3];
                        CipherState.Companion.transformKeys(key);
                        // Each of the 16 rounds XORs left with its round key, passes it through
                        // roundFunction, combines the result reflectively with the state, and
                        // shifts the halves. The old right becomes left, and the combined value
                        // becomes right.
                        for (int round = 0; round < 16; round++) {
                            state.left ^= key[round];
                            int mixed = (Integer) CipherState.Companion.roundFunction(state.left);
                            int intValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = state;
                                args[2] = state;
                                args[1] = mixed;
                                args[0] = state;
                                Object method = ReflectCache.methodCache.get(2090314269);
                                if (method == null) {
                                    Class loaded = (Class) ReflectCache.loadClass(-16777170 - Color.rgb(0, 0, 0),
                                            -16775277 - Color.rgb(0, 0, 0), (char) (61820 - Color.blue(0)));
                                    byte zero = (byte) 0;
                                    byte start = (byte) (zero + 1);
                                    Object[] nameOut = new Object[1];
                                    decodeName(zero, start, (byte) (start - 1), nameOut);
                                    method = loaded.getMethod((String) nameOut[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    ReflectCache.methodCache.put(2090314269, method);
                                }
                                intValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break blockLoop;
                            }
                            state.left = state.right;
                            state.right = intValue;
                        }
                        // Undoes the last round's shift, then XORs right with key[16] and left
                        // with key[17], and splits both words back into four chars.
                        int swap = state.left;
                        state.left = state.right;
                        state.right = swap;
                        state.right ^= key[16];
                        state.left ^= key[17];
                        int leftResult = state.left;
                        int rightResult = state.right;
                        block[0] = (char) (state.left >>> 16);
                        block[1] = (char) state.left;
                        block[2] = (char) (state.right >>> 16);
                        block[3] = (char) state.right;
                        CipherState.Companion.transformKeys(key);
                        // Writes four chars starting at state.index*2. For example, state.index 2
                        // fills output[4] to output[7].
                        output[state.index * 2] = block[0];
                        output[state.index * 2 + 1] = block[1];
                        output[state.index * 2 + 2] = block[2];
                        output[state.index * 2 + 3] = block[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectCache.methodCache.get(-354853043);
                            if (method == null) {
                                method = ((Class) ReflectCache.loadClass(TextUtils.lastIndexOf("", '0') + 62,
                                        3289 - View.MeasureSpec.getSize(0),
                                        (char) (TextUtils.getTrimmedLength("") + 43519)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectCache.methodCache.put(-354853043, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    // Keeps only the first length chars. length must not exceed output.length,
                    // which is twice packed.length.
                    out[0] = new String(output, 0, length);
                    return;
                }
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException.
            // The cause is therefore rethrown when present, so callers see the original type.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Builds a reflective method name from the seeded byte table.
    private static void decodeName(short offset, byte start, short size, Object[] out) {
        // The result holds size*4+1 bytes. For example, size 0 gives length 1, so the loop writes
        // one byte and returns without reading the table.
        int value = start * 3 + 115;
        int index = 3 - offset * 3;
        byte[] source = nameBytes;
        int length = size * 4 + 1;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        // When the table is null, the starting value is mirrored around last. Both branches begin
        // writing at position 0.
        if (source == null) {
            value = -value + last;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            // Each step stores the running value, then subtracts the next table byte. index starts
            // at 3-offset*3 and is incremented before each read.
            result[position] = (byte) value;
            if (position == last) {
                // The two-argument String constructor uses 0 as the high byte, so each byte
                // becomes one char in 0..255.
                out[0] = new String(result, 0);
                return;
            }
            index++;
            byte delta = source[index];
            position++;
            value = -delta + value;
        }
    }

    /**
     * Rethrows any Throwable without declaring it. The cast to T is erased, so checked exceptions
     * pass through unchanged. The RuntimeException return type only lets callers write throw
     * sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
