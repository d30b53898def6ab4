/*
 * Holds seven boolean flags: six are fixed at construction, and the seventh can be changed through
 * setSeventhFlag. The getters, equals, hashCode and storeSeventhFlag also advance the shared
 * static counters flowCounter and flowState by adding a constant and reducing mod 128, so every
 * instance touches the same statics. toString builds each label through decodeString. decodeString
 * runs CipherState.Companion.transform, then rewrites each char through two helper methods
 * resolved by reflection and cached in ReflectionCache.methods. setSeventhFlag goes through
 * applySeventhFlag to storeSeventhFlag, which unpacks its arguments by position.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

@SuppressWarnings("all")
public final class FlagSet {
    /**
     * Six flags fixed by the constructor; equals and hashCode visit them in declaration order,
     * first to seventh.
     */
    private final boolean firstFlag;
    private final boolean secondFlag;
    private final boolean thirdFlag;
    private final boolean fourthFlag;
    private final boolean fifthFlag;
    private final boolean sixthFlag;
    /**
     * The only non-final flag; it is written by storeSeventhFlag after construction.
     */
    private boolean seventhFlag;
    /**
     * Table of byte deltas that buildName adds one by one to build a name; initKeys assigns it.
     */
    private static byte[] stringKeyBytes = null;
    private static int keyOffset = 0;
    /**
     * Step counters for decodeString: each update adds a constant and reduces mod 128, so the
     * stored values stay within 0..127.
     */
    private static int decodeState;
    private static int decodeCounter;
    /**
     * Step counters for the instance methods, kept in 0..127 by the same add-then-mod-128 pattern;
     * they start at 0 and 1.
     */
    private static int flowCounter;
    private static int flowState;
    /**
     * Passed as the third argument to the first reflective helper, and, XORed with a constant, as
     * the key for CipherState.Companion.transform.
     */
    private static long decodeKey;

    static {
        // Runs before the counters are set, so stringKeyBytes is in place before any buildName
        // call made from decodeString.
        initKeys();
        decodeState = 0;
        decodeCounter = 1;
        flowCounter = 0;
        flowState = 1;
        decodeKey = 7829341399138579121L;
    }

    static void initKeys() {
        stringKeyBytes = new byte[]{};
        keyOffset = 40;
    }

    public FlagSet(boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag, boolean sixthFlag, boolean seventhFlag) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
        this.fifthFlag = fifthFlag;
        this.sixthFlag = sixthFlag;
        this.seventhFlag = seventhFlag;
    }

    /**
     * Returns firstFlag and stores (flowCounter + 89) % 128 in flowState; from the starting
     * flowCounter of 0 that gives flowState 89.
     */
    public final boolean firstFlag() {
        int i = flowCounter + 89;
        flowState = i % 128;
        boolean first;
        if ((i % 2 == 0 ? 0 : 1) != 0) {
            first = this.firstFlag;
        } else {
            first = this.firstFlag;
            try {
                int i1 = 6 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return first;
    }

    /**
     * When flowCounter + 83 is odd, it returns secondFlag after two updates. For example,
     * flowCounter 0 gives i 83, so flowState becomes 83 and flowCounter becomes (83 + 95) % 128 =
     * 50.
     */
    public final boolean secondFlag() {
        int i = flowCounter + 83;
        int i1 = i % 128;
        flowState = i1;
        if ((i % 2 == 0 ? 0 : 1) != 0) {
            boolean second = this.secondFlag;
            i1 += 95;
            flowCounter = i1 % 128;
            int i2 = i1 % 2;
            return second;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Unlike its neighbours, it reads flowState and writes flowCounter; the starting flowState of
     * 1 gives (1 + 67) % 128 = 68.
     */
    public final boolean thirdFlag() {
        int i = flowState + 67;
        flowCounter = i % 128;
        boolean third;
        if ((i % 2 != 0 ? 1 : 0) != 1) {
            third = this.thirdFlag;
        } else {
            third = this.thirdFlag;
            try {
                int i1 = 99 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return third;
    }

    /**
     * The 10/65 ternary is a parity test: the flag is returned when flowCounter + 123 is odd.
     */
    public final boolean fourthFlag() {
        int i = flowCounter + 123;
        flowState = i % 128;
        if ((i % 2 == 0 ? 10 : 65) != 10) {
            return fourthFlag;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns fifthFlag and stores (flowCounter + 77) % 128 in flowState.
     */
    public final boolean fifthFlag() {
        int i = flowCounter + 77;
        flowState = i % 128;
        boolean fifth;
        if ((i % 2 == 0 ? 1 : 0) != 1) {
            fifth = this.fifthFlag;
        } else {
            fifth = this.fifthFlag;
            try {
                int i1 = 23 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return fifth;
    }

    /**
     * Both flowState writes start from the same saved counter, so the first is overwritten by
     * (counter + 23) % 128. The flag is returned when that sum is odd, for example counter 0 gives
     * 23.
     */
    public final boolean sixthFlag() {
        int counter = FlagSet.flowCounter;
        int i = counter + 67;
        flowState = i % 128;
        int i1 = i % 2;
        boolean sixth = this.sixthFlag;
        int i2 = counter + 23;
        flowState = i2 % 128;
        if ((i2 % 2 == 0 ? 69 : 29) == 29) {
            return sixth;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the flag when counter + 67 is odd. flowState is then rewritten as (counter + 57) %
     * 128, replacing the value stored just before.
     */
    public final boolean seventhFlag() {
        int counter = FlagSet.flowCounter;
        int i = counter + 67;
        flowState = i % 128;
        if ((i % 2 == 0 ? 1 : 0) != 1) {
            boolean seventh = this.seventhFlag;
            counter += 57;
            flowState = counter % 128;
            int i1 = counter % 2;
            return seventh;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public boolean equals(Object object) {
        // The counter update happens before any comparison, so it occurs on every call, including
        // the identity case.
        int state = FlagSet.flowState;
        int i = state + 7;
        int i1 = i % 128;
        flowCounter = i1;
        int i2 = i % 2;
        if (this == object) {
            return true;
        }
        // The 0/1 ternary is an instanceof test; a null or a non-FlagSet argument falls through to
        // return false.
        if ((!(object instanceof FlagSet) ? 0 : 1) != 0) {
            FlagSet flagSet = (FlagSet) object;
            if (this.firstFlag != flagSet.firstFlag) {
                return false;
            }
            // The 29/88 ternary is an equality test: only matching secondFlag values enter the
            // block. The remaining flags are then compared in order, stopping at the first
            // mismatch.
            if ((this.secondFlag != flagSet.secondFlag ? 29 : 88) != 29) {
                if (this.thirdFlag != flagSet.thirdFlag) {
                    return false;
                }
                if (this.fourthFlag != flagSet.fourthFlag) {
                    return false;
                }
                if (this.fifthFlag != flagSet.fifthFlag) {
                    return false;
                }
                // The 25/32 ternary returns false exactly when sixthFlag differs.
                if ((this.sixthFlag != flagSet.sixthFlag ? 25 : 32) != 32) {
                    return false;
                }
                if (this.seventhFlag != flagSet.seventhFlag) {
                    i1 += 115;
                    FlagSet.flowState = i1 % 128;
                    int i3 = i1 % 2;
                    return false;
                }
                i1 += 69;
                FlagSet.flowState = i1 % 128;
                int i3 = i1 % 2;
                return true;
            }
            return false;
        }
        state += 55;
        flowCounter = state % 128;
        int i3 = state % 2;
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the flags as 0/1 digits in base 31 (h = h * 31 + bit), so equal flag sets hash
        // alike. For example, only firstFlag true gives 31^6 = 887503681, and all true gives
        // 917087137, which stays below int overflow.
        int first = this.firstFlag ? 1 : 0;
        // i is the last digit: it keeps 1 for a set seventhFlag and becomes 0 otherwise.
        int i = 1;
        if ((first != 0 ? 0 : 1) != 1) {
            int i1 = flowState + 93;
            flowCounter = i1 % 128;
            int i2 = i1 % 2;
            first = 1;
        }
        int i1 = first * 31;
        int second = this.secondFlag ? 1 : 0;
        // Each ternary here reduces to the flag's own 0/1 value; the branches only add counter
        // updates.
        int i2 = (i1 + ((second != 0 ? 79 : 50) != 50 ? 1 : second)) * 31;
        int third = this.thirdFlag ? 1 : 0;
        if ((third != 0 ? 50 : 69) == 50) {
            int i3 = flowCounter + 53;
            flowState = i3 % 128;
            int i4 = i3 % 2;
            third = 1;
        }
        int i3 = (i2 + third) * 31;
        int fourth = this.fourthFlag ? 1 : 0;
        int i4 = (i3 + (fourth != 0 ? 1 : fourth)) * 31;
        int fifth = this.fifthFlag ? 1 : 0;
        int i5 = (i4 + (fifth != 0 ? 1 : fifth)) * 31;
        int sixth = this.sixthFlag ? 1 : 0;
        int i6 = (i5 + (sixth != 0 ? 1 : sixth)) * 31;
        int seventh = this.seventhFlag ? 1 : 0;
        if (seventh != 0) {
            int i7 = flowState + 17;
            flowCounter = i7 % 128;
            int i8 = i7 % 2;
        } else {
            i = seventh;
        }
        return i6 + i;
    }

    @Override
    public String toString() {
        // Each label comes from decodeString, with an int argument computed from a platform call
        // on fixed inputs. For example, PointF.length(0, 0) is 0, so its sign passes 0.
        float pointLength = PointF.length(0.0F, 0.0F);
        int i = pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1;
        Object[] array = new Object[1];
        decodeString("", i, array);
        String firstLabel = ((String) array[0]).intern();
        boolean first = this.firstFlag;
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int i1 = 1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        Object[] array1 = new Object[1];
        decodeString("", i1, array1);
        String secondLabel = ((String) array1[0]).intern();
        boolean second = this.secondFlag;
        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        Object[] array2 = new Object[1];
        decodeString("", offsetBefore, array2);
        String thirdLabel = ((String) array2[0]).intern();
        boolean third = this.thirdFlag;
        int i2 = ViewConfiguration.getScrollBarFadeDuration() >> 16;
        Object[] array3 = new Object[1];
        decodeString("", i2, array3);
        String fourthLabel = ((String) array3[0]).intern();
        boolean fourth = this.fourthFlag;
        int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
        Object[] array4 = new Object[1];
        decodeString("", resolveSizeAndState, array4);
        String fifthLabel = ((String) array4[0]).intern();
        boolean fifth = this.fifthFlag;
        int i3 = android.os.Process.getThreadPriority(0) + 20 >> 6;
        Object[] array5 = new Object[1];
        decodeString("", i3, array5);
        String sixthLabel = ((String) array5[0]).intern();
        boolean sixth = this.sixthFlag;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int i4 = packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1;
        Object[] array6 = new Object[1];
        decodeString("", i4, array6);
        // Alternates label and value in field order, first to seventh; the labels are interned
        // before joining.
        String result = firstLabel + first + secondLabel + second + thirdLabel + third + fourthLabel + fourth + fifthLabel + fifth + sixthLabel
                + sixth + ((String) array6[0]).intern() + seventhFlag + "";
        int i5 = flowCounter + 55;
        flowState = i5 % 128;
        int i6 = i5 % 2;
        return result;
    }

    /**
     * Packs this and the boxed value into an array, which storeSeventhFlag reads as args[0] and
     * args[1].
     */
    public final void setSeventhFlag(boolean z) {
        applySeventhFlag(new Object[]{this, Boolean.valueOf(z)}, -1301177190, 1301177190, System.identityHashCode(this));
    }

    // Builds a reflective method name from the key bytes.
    private static void buildName(byte b, byte b2, byte b3, Object[] out) {
        // The output has b2 * 3 + 1 bytes. The first byte is 106 - b * 4, and each later byte adds
        // the next table delta, read from index 4 - b3 * 2. With b2 = 0, as in both calls from
        // decodeString, a single byte is written and the table is never read.
        int value = 106 - b * 4;
        byte[] keyBytes = stringKeyBytes;
        int index = 4 - b3 * 2;
        int size = b2 * 3 + 1;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int position;
        // Without a table, the start value is shifted by the index and the index moves one step. A
        // later table read would then fail, unless last is 0.
        if (keyBytes == null) {
            int previous = index;
            index++;
            value += previous;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            int next = position + 1;
            if (position == last) {
                // The hibyte constructor turns each byte into a char with a zero high byte.
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = keyBytes[index];
            index++;
            value += delta;
            position = next;
        }
    }

    // Decodes an obfuscated string through reflectively loaded helper methods.
    private static void decodeString(String str, int length, Object[] out) {
        try {
            Object source = str;
            // Which branch runs depends on the parity of decodeCounter + 111; both branches
            // convert a non-null str to chars.
            int i1 = decodeCounter + 111;
            decodeState = i1 % 128;
            if (i1 % 2 != 0) {
                try {
                    int i2 = 36 / 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (str != null) {
                    source = str.toCharArray();
                }
            } else if ((str != null ? 0 : 1) == 0) {
                source = str.toCharArray();
            }
            char[] chars = (char[]) source;
            CipherState state = new CipherState();
            // The first four chars of the transformed buffer act as a repeating mask and are
            // dropped from the returned string.
            char[] decoded = CipherState.Companion.transform(FlagSet.decodeKey ^ 0xc6df1a4dd63d7407L, chars, length);
            state.position = 4;
            Throwable failure;
            while (true) {
                // The loop exits once every char past the four-char prefix has been rewritten; the
                // result is decoded[4..].
                if ((state.position < decoded.length ? 81 : 24) != 81) {
                    String result = new String(decoded, 4, decoded.length - 4);
                    int i2 = decodeState + 23;
                    decodeCounter = i2 % 128;
                    int i3 = i2 % 2;
                    out[0] = result;
                    return;
                }
                state.offset = state.position - 4;
                int position = state.position;
                // Each char is XORed with mask char position % 4, then passed to the first helper
                // with its offset past the prefix and decodeKey.
                long mixed = decoded[state.position] ^ decoded[state.position % 4];
                long offset = state.offset;
                long key = FlagSet.decodeKey;
                char decodedChar;
                try {
                    Object[] args = new Object[3];
                    args[2] = key;
                    args[1] = offset;
                    args[0] = mixed;
                    // Resolved Method objects are stored under fixed int keys, so later calls skip
                    // class loading and name building.
                    Object method = ReflectionCache.methods.get(-1754741379);
                    if (method == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class type = (Class) ReflectionCache.loadClass(45 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                720 - View.resolveSize(0, 0), (char) KeyEvent.getDeadChar(0, 0));
                        byte b = (byte) 1;
                        byte b1 = (byte) (b - 1);
                        Object[] name = new Object[1];
                        buildName(b, b1, (byte) b1, name);
                        method = type.getMethod((String) name[0], long.class, long.class, long.class);
                        ReflectionCache.methods.put(-1754741379, method);
                    }
                    decodedChar = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e1) {
                    failure = e1;
                    break;
                }
                // The helper's result replaces the char in place, so later positions see the
                // rewritten earlier ones.
                decoded[position] = decodedChar;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    // The loop never increments state.position itself; it advances only if this
                    // helper changes the shared CipherState.
                    Object method = ReflectionCache.methods.get(1104599672);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(28 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                (ViewConfiguration.getJumpTapTimeout() >> 16) + 2277, (char) Color.red(0));
                        byte b = (byte) 0;
                        byte b1 = (byte) b;
                        Object[] name = new Object[1];
                        buildName(b, b1, (byte) b1, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methods.put(1104599672, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable e1) {
                    failure = e1;
                }
                break;
            }
            // A reflective failure is unwrapped to its cause when it has one, then rethrown
            // unchecked through sneakyThrow.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Public entry that forwards the packed arguments to storeSeventhFlag and returns its result;
     * the three ints are not passed on.
     */
    public static Object applySeventhFlag(Object[] args, int i, int i1, int i2) {
        return storeSeventhFlag(args);
    }

    private static Object storeSeventhFlag(Object[] args) {
        // args[0] must be a FlagSet and args[1] a Boolean, or the casts throw.
        FlagSet flagSet = (FlagSet) args[0];
        boolean booleanValue = (Boolean) args[1];
        int i = flowState + 121;
        int i1 = i % 128;
        flowCounter = i1;
        int i2 = i % 2 != 0 ? 20 : 23;
        // The field is written before the parity of flowState + 121 decides the path, so the new
        // value is stored on both paths.
        flagSet.seventhFlag = booleanValue;
        if (i2 != 20) {
            i1 += 33;
            flowState = i1 % 128;
            int i3 = i1 % 2;
            return null;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Rethrows any Throwable, checked ones included, without a throws clause at the caller. The
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
