/*
 * Holds six integer fields (row, column, depth, width, height, salt) as an immutable value with
 * field-by-field equality, a hash over all six, and a text form whose labels are decoded at run
 * time. Most accessors, and equals, hashCode and toString, also step two shared static counters
 * kept in 0..127 by taking the sum modulo 128, and the parity of each sum picks a branch.
 * decodeText turns an encoded string back into text two characters at a time, using a square
 * character table whose entries and side length are first mapped through a method found by
 * reflection. decodeName builds those reflective method names from the static key bytes, so the
 * static initializer must fill them before any decoding runs.
 */
package io.unico.sdk.capture;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

public final class GridKey {
    /**
     * Key bytes read by decodeName; byte 3 also seeds every reflective name that decodeText
     * builds.
     */
    private static byte[] decodeKey = null;
    private static int keySeed = 0;
    /**
     * Counter pair stepped only by decodeText; each write takes a sum modulo 128, so it stays in
     * 0..127.
     */
    private static int decodeCounter;
    private static int decodeCounterAlt;
    /**
     * Counter pair stepped by the accessors, equals, hashCode and toString, with the same modulo
     * 128 rule.
     */
    private static int accessCounter;
    private static int accessCounterAlt;
    /**
     * Character grid read in row-major order, so the cell at (row, column) sits at index row *
     * gridSize + column.
     */
    private static char[] table;
    /**
     * Raw source of the grid side length; decodeText maps it through the reflective method before
     * using it.
     */
    private static char tableWidth;
    private final int row;
    private final int column;
    private final int depth;
    private final int width;
    private final int height;
    private final int salt;

    static {
        // Runs before the counters and table are assigned, so decodeKey exists before any decoding
        // call can reach decodeName.
        init();
        decodeCounter = 0;
        decodeCounterAlt = 1;
        accessCounter = 0;
        accessCounterAlt = 1;
        table = new char[]{};
        tableWidth = '\ue9a4';
    }

    /**
     * Static entry point that reads the key from args[0] and returns its depth boxed as an
     * Integer; the three int parameters are not read.
     */
    public static Object dispatchDepth(Object[] args, int seed, int negatedSeed, int identityHash) {
        GridKey key = (GridKey) args[0];
        int counter = GridKey.accessCounterAlt;
        int next = counter + 91;
        accessCounter = next % 128;
        int parity = next % 2;
        int depth = key.depth;
        int after = counter + 55;
        accessCounter = after % 128;
        int afterParity = after % 2;
        return depth;
    }

    /**
     * Stores each value as given, with no range checks; all fields are final, so a key never
     * changes after construction.
     */
    public GridKey(int row, int column, int depth, int width, int height, int salt) {
        this.row = row;
        this.column = column;
        this.depth = depth;
        this.width = width;
        this.height = height;
        this.salt = salt;
    }

    /**
     * Returns the row field while stepping the access counters.
     */
    public final int getRow() {
        int next = accessCounter + 103;
        int counter = accessCounterAlt = next % 128;
        int parity = next % 2;
        int row = this.row;
        int after = counter + 47;
        accessCounter = after % 128;
        if ((after % 2 != 0 ? 0 : 1) != 1) {
            try {
                int trap = 97 / 0;
                return row;
            } catch (Throwable e) {
                throw e;
            }
        }
        return row;
    }

    /**
     * Returns the column field; the counter parity only picks which branch reads it.
     */
    public final int getColumn() {
        int next = accessCounter + 125;
        accessCounterAlt = next % 128;
        int column;
        if ((next % 2 == 0 ? 32 : 13) != 32) {
            column = this.column;
        } else {
            column = this.column;
            try {
                int trap = 84 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return column;
    }

    /**
     * The width field is read only on the branch where the first counter sum is even.
     */
    public final int getWidth() {
        int counter = GridKey.accessCounterAlt;
        int next = counter + 25;
        accessCounter = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 0) {
            int width = this.width;
            counter += 77;
            accessCounter = counter % 128;
            if ((counter % 2 != 0 ? 26 : 59) == 59) {
                return width;
            }
            try {
                ((Object) null).hashCode();
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The height field is returned only when the counter sum is even, and accessCounterAlt is
     * updated before the return.
     */
    public final int getHeight() {
        int next = accessCounterAlt + 43;
        int counter = next % 128;
        accessCounter = counter;
        if ((next % 2 != 0 ? 19 : 73) == 73) {
            int height = this.height;
            counter += 75;
            accessCounterAlt = counter % 128;
            int parity = counter % 2;
            return height;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the salt field after two counter steps.
     */
    public final int getSalt() {
        int next = accessCounter + 37;
        int counter = accessCounterAlt = next % 128;
        int parity = next % 2;
        int salt = this.salt;
        int after = counter + 91;
        accessCounter = after % 128;
        if ((after % 2 != 0 ? 95 : 33) != 95) {
            return salt;
        }
        try {
            int trap = 3 / 0;
            return salt;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Decodes an obfuscated string pairwise through the character grid and stores it in result[0].
    private static void decodeText(int length, String encoded, byte shift, Object[] result) {
        // The whole body sits in one try so that any throwable, checked or not, leaves through
        // rethrow without a throws clause.
        try {
            int counter = decodeCounter;
            int next = counter + 93;
            decodeCounterAlt = next % 128;
            int parity = next % 2;
            Object source;
            if ((encoded != null ? 1 : 0) != 0) {
                counter += 95;
                decodeCounterAlt = counter % 128;
                if (counter % 2 == 0) {
                    encoded.toCharArray();
                    try {
                        ((Object) null).hashCode();
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                // Works on a char array of the encoded text; pairs and the odd tail are read from
                // it by index.
                source = encoded.toCharArray();
                int after = decodeCounter + 63;
                decodeCounterAlt = after % 128;
                int afterParity = after % 2;
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            // State shared with the reflective helpers below; the code reads its row and column
            // fields after each helper call, so the helpers and the branches below depend on the
            // same object.
            CipherState state = new CipherState();
            char[] table = GridKey.table;
            Throwable failure;
            decode: {
                // Maps each table entry through the cached method; the result replaces only the
                // local table, and the static field stays as it was.
                if (table != null) {
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    for (int position = 0; position < tableLength; position++) {
                        char entry = table[position];
                        char converted;
                        try {
                            Object[] args = {(int) entry};
                            // Method cache keyed by an int id; on the first miss the class is
                            // loaded, the name is built and the Method is stored, so later entries
                            // reuse it.
                            Object method = DynamicLoader.cache.get(2012443835);
                            if (method == null) {
                                Class type = (Class) DynamicLoader.loadClass(
                                        29 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                        View.resolveSize(0, 0) + 3000, (char) TextUtils.getTrimmedLength(""));
                                byte keyByte = (byte) decodeKey[3];
                                byte keyByteCopy = (byte) keyByte;
                                Object[] name = new Object[1];
                                decodeName(keyByte, keyByteCopy, (byte) keyByteCopy, name);
                                method = type.getMethod((String) name[0], int.class);
                                DynamicLoader.cache.put(2012443835, method);
                            }
                            converted = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable caught) {
                            failure = caught;
                            break decode;
                        }
                        mapped[position] = converted;
                    }
                    // From here on, lookups use the mapped copy rather than the raw static table.
                    table = mapped;
                }
                // The grid side comes from the same cached method as the table entries, so both go
                // through one mapping.
                char widthSource = GridKey.tableWidth;
                char gridSize;
                try {
                    Object[] args = {(int) widthSource};
                    Object method = DynamicLoader.cache.get(2012443835);
                    if (method == null) {
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        Class type = (Class) DynamicLoader.loadClass(30
                                - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                                3000 - KeyEvent.keyCodeFromString(""), (char) (ViewConfiguration.getTouchSlop() >> 8));
                        byte keyByte = (byte) decodeKey[3];
                        byte keyByteCopy = (byte) keyByte;
                        Object[] name = new Object[1];
                        decodeName(keyByte, keyByteCopy, (byte) keyByteCopy, name);
                        method = type.getMethod((String) name[0], int.class);
                        DynamicLoader.cache.put(2012443835, method);
                    }
                    gridSize = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable caught) {
                    failure = caught;
                    break decode;
                }
                // For an odd length the last character has no partner and is only shifted; for
                // length 5, pairLength is 4, decoded[4] = chars[4] - shift, and pairs (0,1) and
                // (2,3) go through the grid.
                char[] decoded = new char[length];
                int pairLength;
                if (length % 2 != 0) {
                    pairLength = length - 1;
                    decoded[pairLength] = (char) (chars[pairLength] - shift);
                    int after = decodeCounter + 93;
                    decodeCounterAlt = after % 128;
                    int afterParity = after % 2;
                } else {
                    pairLength = length;
                }
                // At least one full pair is needed before the pair loop runs; a length of 0 or 1
                // skips it.
                if ((pairLength > 1 ? 1 : 0) == 1) {
                    int step = decodeCounter + 33;
                    decodeCounterAlt = step % 128;
                    if (step % 2 == 0) {
                        state.index = 1;
                    } else {
                        state.index = 0;
                    }
                    // Walks the input two characters at a time until index reaches pairLength.
                    while ((state.index < pairLength ? 0 : 1) != 1) {
                        int loopStep = decodeCounterAlt + 57;
                        decodeCounter = loopStep % 128;
                        pair: {
                            if (loopStep % 2 != 0) {
                                state.firstChar = chars[state.index];
                                state.secondChar = chars[state.index * 0];
                                if ((state.firstChar == state.secondChar ? 79 : 12) != 12) {
                                    decoded[state.index] = (char) (state.firstChar - shift);
                                    decoded[state.index + 1] = (char) (state.secondChar - shift);
                                    break pair;
                                }
                            } else {
                                state.firstChar = chars[state.index];
                                state.secondChar = chars[state.index + 1];
                                // Two equal characters in a pair get no grid lookup; each one is
                                // only reduced by shift.
                                if ((state.firstChar == state.secondChar ? 41 : 70) == 41) {
                                    decoded[state.index] = (char) (state.firstChar - shift);
                                    decoded[state.index + 1] = (char) (state.secondChar - shift);
                                    break pair;
                                }
                            }
                            int lookupColumn;
                            try {
                                Object[] args = new Object[13];
                                args[12] = state;
                                args[11] = (int) gridSize;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) gridSize;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) gridSize;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) gridSize;
                                args[1] = state;
                                args[0] = state;
                                Object method = DynamicLoader.cache.get(-1628500186);
                                if (method == null) {
                                    Class type = (Class) DynamicLoader.loadClass(29 - View.resolveSizeAndState(0, 0, 0),
                                            3113 - TextUtils.getTrimmedLength(""),
                                            (char) (26766 - TextUtils.indexOf("", "", 0)));
                                    byte keyByte = (byte) decodeKey[3];
                                    byte keyByteCopy = (byte) keyByte;
                                    Object[] name = new Object[1];
                                    decodeName(keyByte, keyByteCopy, (byte) (keyByteCopy | 0x38), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    DynamicLoader.cache.put(-1628500186, method);
                                }
                                // The helper's int result is compared with state.secondColumn to
                                // choose the same-column case.
                                lookupColumn = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable caught) {
                                failure = caught;
                                break decode;
                            }
                            // Same-column case: the helper result gives the first output's table
                            // index, and the second output is read straight from its own row and
                            // column.
                            if (lookupColumn == state.secondColumn) {
                                int shiftedIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) gridSize;
                                    args[8] = state;
                                    args[7] = (int) gridSize;
                                    args[6] = (int) gridSize;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) gridSize;
                                    args[2] = (int) gridSize;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = DynamicLoader.cache.get(649808315);
                                    if (method == null) {
                                        Class type = (Class) DynamicLoader.loadClass(
                                                27 - ExpandableListView.getPackedPositionType(0L),
                                                2633 - View.combineMeasuredStates(0, 0),
                                                (char) TextUtils.indexOf("", ""));
                                        byte keyByte = (byte) decodeKey[3];
                                        byte keyByteCopy = (byte) keyByte;
                                        Object[] name = new Object[1];
                                        decodeName(keyByte, keyByteCopy, (byte) (keyByteCopy | 0x33), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        DynamicLoader.cache.put(649808315, method);
                                    }
                                    shiftedIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break decode;
                                }
                                // Row-major index of the second character's cell.
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                decoded[state.index] = table[shiftedIndex];
                                decoded[state.index + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: step both columns back by one, wrapping around.
                                state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize;
                                // Adding gridSize before subtracting keeps the operand
                                // non-negative, so with gridSize 5 a column of 0 becomes (0 + 5 -
                                // 1) % 5 = 4 rather than -1.
                                state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize;
                                int firstIndex = state.firstRow * gridSize + state.firstColumn;
                                int secondIndex = state.secondRow * gridSize + state.secondColumn;
                                decoded[state.index] = table[firstIndex];
                                decoded[state.index + 1] = table[secondIndex];
                            } else {
                                // Different row and column: swap the columns.
                                int firstIndex = state.firstRow * gridSize + state.secondColumn;
                                int secondIndex = state.secondRow * gridSize + state.firstColumn;
                                decoded[state.index] = table[firstIndex];
                                decoded[state.index + 1] = table[secondIndex];
                            }
                        }
                        state.index += 2;
                    }
                }
                // After the substitution, every position, the odd tail included, is XORed with
                // 0x359a to give the final character.
                for (int position = 0; position < length; position++) {
                    decoded[position] ^= 0x359a;
                }
                // The caller receives the text through result[0], not through a return value.
                result[0] = new String(decoded);
                return;
            }
            // On failure, a wrapped cause such as the target exception of Method.invoke is thrown
            // in place of its wrapper; otherwise the failure itself is thrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow's generic cast lets a checked throwable leave this method without a throws
            // clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Identity is a match at once; any object that is not a GridKey, null included, is unequal.
     * Otherwise the fields are compared in the order row, column, depth, width, height, salt.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GridKey)) {
            int next = GridKey.accessCounterAlt + 17;
            accessCounter = next % 128;
            int parity = next % 2;
            return false;
        }
        GridKey key = (GridKey) other;
        // The ternary yields 83 when the rows match, so the remaining fields are checked only for
        // equal rows; a row mismatch falls through to the final false.
        if ((row != key.row ? 97 : 83) != 97) {
            if (column != key.column) {
                return false;
            }
            if (depth != key.depth) {
                int next = GridKey.accessCounterAlt + 11;
                accessCounter = next % 128;
                return next % 2 != 0;
            }
            if (width != key.width) {
                int next = accessCounter + 5;
                GridKey.accessCounterAlt = next % 128;
                int parity = next % 2;
                return false;
            }
            if (height != key.height) {
                int counter = GridKey.accessCounterAlt;
                int next = counter + 119;
                accessCounter = next % 128;
                int parity = next % 2;
                int after = counter + 101;
                accessCounter = after % 128;
                int afterParity = after % 2;
                return false;
            }
            // Reached only when the first five fields match, so the result turns on the salt
            // alone.
            return (salt != key.salt ? 74 : 38) != 74;
        }
        int next = GridKey.accessCounterAlt + 69;
        accessCounter = next % 128;
        int parity = next % 2;
        return false;
    }

    /**
     * Folds all six fields with the multiplier 31 in declaration order; int overflow wraps
     * silently, so large values still give a valid hash, and keys with equal fields get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        int next = accessCounterAlt + 57;
        int counter = accessCounter = next % 128;
        int parity = next % 2;
        int hash = ((((row * 31 + column) * 31 + depth) * 31 + width) * 31 + height)
                * 31 + salt;
        int after = counter + 63;
        accessCounterAlt = after % 128;
        if ((after % 2 == 0 ? 1 : 0) != 1) {
            return hash;
        }
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Concatenates six label and value pairs in field order, row first and salt last; each label
     * is decoded by decodeText with a length and shift computed from an integer constant and a
     * framework call.
     */
    @Override
    public String toString() {
        int rowLabelLength = 37 - Drawable.resolveOpacity(0, 0);
        byte rowLabelShift = (byte) (50 - TextUtils.getTrimmedLength(""));
        Object[] rowLabel = new Object[1];
        decodeText(rowLabelLength, "",
                rowLabelShift, rowLabel);
        // Interning returns the pooled instance of the decoded label.
        String rowPrefix = ((String) rowLabel[0]).intern();
        int row = this.row;
        int columnLabelLength = 23 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        byte columnLabelShift = (byte) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 30);
        Object[] columnLabel = new Object[1];
        decodeText(columnLabelLength, "",
                columnLabelShift, columnLabel);
        String columnPrefix = ((String) columnLabel[0]).intern();
        int column = this.column;
        int depthLabelLength = TextUtils.indexOf("", '0') + 26;
        byte depthLabelShift = (byte) (59 - Color.red(0));
        Object[] depthLabel = new Object[1];
        decodeText(depthLabelLength, "",
                depthLabelShift, depthLabel);
        String depthPrefix = ((String) depthLabel[0]).intern();
        int depth = this.depth;
        int widthLabelLength = 19 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        byte widthLabelShift = (byte) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 99);
        Object[] widthLabel = new Object[1];
        decodeText(widthLabelLength, "",
                widthLabelShift, widthLabel);
        String widthPrefix = ((String) widthLabel[0]).intern();
        int width = this.width;
        int heightLabelLength = (ViewConfiguration.getJumpTapTimeout() >> 16) + 24;
        byte heightLabelShift = (byte) (View.MeasureSpec.makeMeasureSpec(0, 0) + 75);
        Object[] heightLabel = new Object[1];
        decodeText(heightLabelLength, "",
                heightLabelShift, heightLabel);
        String heightPrefix = ((String) heightLabel[0]).intern();
        int height = this.height;
        int saltLabelLength = (ViewConfiguration.getScrollBarSize() >> 8) + 18;
        byte saltLabelShift = (byte) View.resolveSize(0, 0);
        Object[] saltLabel = new Object[1];
        decodeText(saltLabelLength, "", saltLabelShift, saltLabel);
        // Each label is followed directly by its field's decimal value, with no separator added
        // here.
        String text = rowPrefix + row + columnPrefix + column + depthPrefix + depth + widthPrefix + width
                + heightPrefix + height + ((String) saltLabel[0]).intern() + salt + "";
        int next = accessCounterAlt + 45;
        accessCounter = next % 128;
        int parity = next % 2;
        return text;
    }

    /**
     * Routes the read through the static dispatchDepth with this key wrapped in a one-element
     * array, then unboxes the returned Integer.
     */
    public final int getDepth() {
        return ((Integer) dispatchDepth(new Object[]{this}, 153474715, -153474715, System.identityHashCode(this)))
                .intValue();
    }

    // Builds a reflective method name from the key bytes and stores it in result[0].
    private static void decodeName(byte offset, int count, short base, Object[] result) {
        // position starts at 3 - 3 * offset and is incremented before each key read, so the first
        // byte read is key[4 - 3 * offset]; the output holds count * 3 + 1 bytes, e.g. 4 bytes
        // when count is 1.
        int position = 3 - offset * 3;
        int size = count * 3 + 1;
        // The first output byte is 122 - base; each later byte is the previous one minus the next
        // key byte.
        int value = 122 - base;
        byte[] key = decodeKey;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int index;
        if (key == null) {
            index = 0;
            value = last + -value;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            position++;
            int nextIndex = index + 1;
            // The loop ends right after writing the byte at index last, so no key byte is read
            // past the final output byte.
            if (index == last) {
                // The hibyte constructor with 0 turns each byte into the char of its unsigned
                // value, 0 to 255.
                result[0] = new String(bytes, 0);
                return;
            }
            byte delta = key[position];
            index = nextIndex;
            value += -delta;
        }
    }

    /**
     * Sets the key bytes and the seed; the static initializer calls it first, before any decoding.
     */
    static void init() {
        decodeKey = new byte[]{};
        keySeed = 67;
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
