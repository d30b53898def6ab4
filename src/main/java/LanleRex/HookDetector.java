/*
 * Runs checks on the running process: its call stack, the lines of a file named after the process
 * id, and the package that installed the app. It compares what it finds with strings decoded at
 * run time. Each string comes from one of two routines: decodeString slices and transforms the
 * shared character table, and decodeStream converts a run of the stream table one character at a
 * time with the shared stream key. Both routines reach their per-character helpers through methods
 * looked up once and then kept in ReflectionCache.cache under integer keys. The tables must be
 * filled by initTables before any decoding. The counter fields are shared static state advanced
 * modulo 128, and in some places their parity picks the branch that runs.
 */
package LanleRex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * All state is static and no method is synchronized, so every caller and thread shares and updates
 * the same counters, tables and key.
 */
public class HookDetector {
    /**
     * Paired with decodeCounter: the decode routines keep writing (one value + a constant) % 128
     * into the other, so once written each stays in 0..127.
     */
    private static int decodeState;
    private static int decodeCounter = 1;
    /**
     * Read by all three public checks but written only inside hasSuspiciousMapping, as (flowState
     * + 49) % 128; its parity decides branches in the checks.
     */
    private static int flowCounter = 1;
    /**
     * Source for decodeStream: each call reads count entries starting at offset, so offset + count
     * must not exceed the array length.
     */
    private static char[] streamChars;
    /**
     * Mapped in full through a reflective helper on every decodeString call, before the requested
     * slice is cut out.
     */
    private static char[] tableChars;
    /**
     * Passed unchanged, together with the position and the caller's key, to the four-argument
     * combiner for each stream character.
     */
    private static long streamKey;
    /**
     * Decoded once when the class loads; interning makes it the pooled instance shared with any
     * equal interned string.
     */
    private static final String decodedConstant;
    /**
     * Written from flowCounter by the checks; only the assignment at the end of the line-reading
     * loop feeds it back into flowCounter.
     */
    private static int flowState;

    static {
        // Must come first: both decode routines read the tables and the key that initTables
        // assigns, and decoding depends on them.
        initTables();
        int[] params = {};
        Object[] out = new Object[1];
        decodeString(params, false, "", out);
        decodedConstant = ((String) out[0]).intern();
        // Only advances the shared counter; the parity is not used here.
        int step = flowCounter + 85;
        flowState = step % 128;
        int parity = step % 2;
    }

    /**
     * Walks the current stack and reports whether one decoded class name occurs twice,
     * or whether one of the decoded class and method pairs is present.
     */
    public static boolean isRecursiveCall() {
        // The stack of a fresh Throwable starts with this method's own frame, so isRecursiveCall
        // is among the frames scanned; the loop visits every frame and has no early return.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        int length = stackTrace.length;
        boolean result = false;
        // Counts frames whose class name equals one decoded name; result turns true when the count
        // reaches 2, and nothing ever resets it to false.
        int occurrenceCount = 0;
        for (int i = 0; i < length; i++) {
            // The parity picks between two branches that decode with the same arguments and test
            // the same equality (1 or 77 against 0), so the choice does not change the outcome.
            int step = flowCounter + 97;
            flowState = step % 128;
            StackTraceElement element;
            countCheck: {
                if (step % 2 != 0) {
                    element = stackTrace[i];
                    String className = element.getClassName();
                    int[] params = {};
                    Object[] out = new Object[1];
                    decodeString(params, true,
                            "",
                            out);
                    if ((className.equals(((String) out[0]).intern()) ? 1 : 0) == 0) {
                        break countCheck;
                    }
                } else {
                    element = stackTrace[i];
                    String className = element.getClassName();
                    int[] params = {};
                    Object[] out = new Object[1];
                    decodeString(params, true,
                            "",
                            out);
                    if ((className.equals(((String) out[0]).intern()) ? 77 : 0) == 0) {
                        break countCheck;
                    }
                }
                // Pre-increment: the second matching frame sets result; a third match makes the
                // count 3, but result is already true by then.
                if ((++occurrenceCount == 2 ? 1 : 0) != 0) {
                    result = true;
                }
            }
            // Separate from the count: every frame is also tested against three class and method
            // pairs, with class names taken from stream slices and method names from decodeString.
            String className = element.getClassName();
            // Color.argb with all channels zero packs to 0, so this first class name starts at
            // index 0 of the stream table.
            int nameOffset = Color.argb(0, 0, 0, 0);
            int nameLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 25;
            char nameKey = (char) (34141 - (ViewConfiguration.getPressedStateDuration() >> 16));
            Object[] classOut = new Object[1];
            decodeStream(nameOffset, nameLength, nameKey, classOut);
            methodCheck: {
                if (className.equals(((String) classOut[0]).intern())) {
                    // Both parity branches decode the method name the same way; control reaches
                    // the match only when the method name also equals the decoded one.
                    int branch = flowCounter + 67;
                    flowState = branch % 128;
                    if (branch % 2 != 0) {
                        String methodName = element.getMethodName();
                        int[] params = {};
                        Object[] methodOut = new Object[1];
                        decodeString(params, false, "", methodOut);
                        if (!methodName.equals(((String) methodOut[0]).intern())) {
                            break methodCheck;
                        }
                    } else {
                        String methodName = element.getMethodName();
                        int[] params = {};
                        Object[] methodOut = new Object[1];
                        decodeString(params, false, "", methodOut);
                        if (!methodName.equals(((String) methodOut[0]).intern())) {
                            break methodCheck;
                        }
                    }
                    int matched = flowCounter + 105;
                    flowState = matched % 128;
                    int matchedParity = matched % 2;
                    // Set only when both the class and the method of this frame match the first
                    // pair.
                    result = true;
                }
            }
            String secondClassName = element.getClassName();
            // The offset, length and key for the second and third names mix constants with
            // platform call results; the strings are decoded again on every frame, while the
            // reflective helpers are resolved only once.
            int secondOffset = (android.os.Process.myTid() >> 22) + 25;
            int secondLength = 35 - View.MeasureSpec.getMode(0);
            char secondKey = (char) (36684 - Color.argb(0, 0, 0, 0));
            Object[] secondOut = new Object[1];
            decodeStream(secondOffset, secondLength, secondKey, secondOut);
            // As with the first pair, a frame counts only when both its class name and its method
            // name match.
            if (secondClassName.equals(((String) secondOut[0]).intern())) {
                String methodName = element.getMethodName();
                int[] params = {};
                Object[] methodOut = new Object[1];
                decodeString(params, false, "", methodOut);
                if (methodName.equals(((String) methodOut[0]).intern())) {
                    result = true;
                }
            }
            String thirdClassName = element.getClassName();
            int thirdOffset = 25 - (ViewConfiguration.getTouchSlop() >> 8);
            int thirdLength = 35 - View.resolveSize(0, 0);
            char thirdKey = (char) (36683 - (byte) KeyEvent.getModifierMetaStateMask());
            Object[] thirdOut = new Object[1];
            decodeStream(thirdOffset, thirdLength, thirdKey, thirdOut);
            // The third pair follows the same rule: the class name from the stream slice and the
            // method name from decodeString must both match.
            if (thirdClassName.equals(((String) thirdOut[0]).intern())) {
                String methodName = element.getMethodName();
                int[] params = {};
                Object[] methodOut = new Object[1];
                decodeString(params, false, "", methodOut);
                if (methodName.equals(((String) methodOut[0]).intern())) {
                    result = true;
                }
            }
        }
        // Reached after the full scan; the result is true if any check matched on any frame.
        int exit = flowCounter + 81;
        flowState = exit % 128;
        int exitParity = exit % 2;
        return result;
    }

    /**
     * Collects the trailing path parts of matching lines of a process file and reports
     * whether any of them contains one of the decoded names. Read failures end in a
     * reflectively created exception.
     */
    public static boolean hasSuspiciousMapping() {
        // The outer catch passes any Throwable through sneakyThrow, so checked exceptions from
        // file I/O or reflection leave without being declared.
        try {
            // Every caught exception breaks out of this block to the error path below it; the only
            // normal exit is return found after the file is exhausted.
            readMaps: {
                Set seen;
                FileReader fr;
                BufferedReader br;
                Exception failure;
                try {
                    // A set, so lines with the same trailing part add a single entry.
                    seen = new HashSet<>();
                    int[] params = {};
                    Object[] out = new Object[1];
                    decodeString(params, true, "", out);
                    String prefix = ((String) out[0]).intern();
                    int myPid = android.os.Process.myPid();
                    int[] suffixParams = {};
                    Object[] suffixOut = new Object[1];
                    decodeString(suffixParams, true, "", suffixOut);
                    // The path is decoded prefix + decimal pid + decoded suffix; for pid 4321, the
                    // text "4321" sits between the two decoded parts.
                    String maps = prefix + myPid + ((String) suffixOut[0]).intern();
                    // The FileReader is opened before the BufferedReader wraps it; both are closed
                    // only on the path that finishes scanning the set.
                    fr = new FileReader(maps);
                    br = new BufferedReader(fr);
                } catch (Exception e) {
                    failure = e;
                    break readMaps;
                }
                while (true) {
                    String line;
                    addEntry: {
                        checkAgain: {
                            Iterator it;
                            boolean found;
                            try {
                                // Three outcomes: a line ending with the first decoded suffix
                                // leaves addEntry and is stored; any other line leaves checkAgain
                                // for a second test; null means end of file and starts the scan.
                                line = br.readLine();
                                if (line != null) {
                                    int[] params = {};
                                    Object[] out = new Object[1];
                                    decodeString(params, true, "", out);
                                    // Note the label targets: break checkAgain jumps to the second
                                    // suffix test, while break addEntry jumps straight to storing
                                    // the line.
                                    if (!line.endsWith(((String) out[0]).intern())) {
                                        break checkAgain;
                                    }
                                    break addEntry;
                                }
                                // Reached only at end of file, once every line has been read and
                                // filtered.
                                it = seen.iterator();
                                found = false;
                            } catch (Exception e) {
                                failure = e;
                                break;
                            }
                            while (true) {
                                scan: {
                                    try {
                                        // The scan runs until the iterator is empty, then closes
                                        // both readers and returns; found stays true once set, and
                                        // every entry is still checked.
                                        if (it.hasNext()) {
                                            break scan;
                                        }
                                        fr.close();
                                        br.close();
                                    } catch (Exception e) {
                                        failure = e;
                                        break;
                                    }
                                    int step = flowCounter + 119;
                                    flowState = step % 128;
                                    int parity = step % 2;
                                    return found;
                                }
                                int step = flowCounter + 107;
                                flowState = step % 128;
                                int parity = step % 2;
                                try {
                                    // Each entry is tested against two decoded names with
                                    // contains, so a match anywhere in the entry sets found.
                                    String value = (String) it.next();
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    // The slice arguments come from sign tests of platform values:
                                    // with a positive thread time, the offset is 62 - 1 = 61.
                                    int firstOffset = 62 - (threadTime < -1L ? -1
                                            : threadTime == -1L ? 0 : 1);
                                    int firstLength = ExpandableListView.getPackedPositionChild(0L) + 21;
                                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    // The key is the sign of the fraction: a zero fraction gives
                                    // key 0, and a positive one gives 1.
                                    char firstKey = (char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                                    Object[] firstOut = new Object[1];
                                    decodeStream(firstOffset, firstLength, firstKey, firstOut);
                                    if (value.contains(((String) firstOut[0]).intern())) {
                                        found = true;
                                    }
                                    // If the mirror lookup returns '0' (48) unchanged, the offset
                                    // is 129 - 48 = 81; with a positive elapsed time, the length
                                    // is 1 + 15 = 16.
                                    int secondOffset = 129 - AndroidCharacter.getMirror('0');
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    int secondLength = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 15;
                                    char secondKey = (char) (KeyEvent.getMaxKeyCode() >> 16);
                                    Object[] secondOut = new Object[1];
                                    decodeStream(secondOffset, secondLength, secondKey, secondOut);
                                    // The 4 or 56 ternary only encodes the boolean; a match on
                                    // either decoded name sets found.
                                    if ((value.contains(((String) secondOut[0]).intern()) ? 4 : 56) == 4) {
                                        found = true;
                                    }
                                } catch (Exception e) {
                                    failure = e;
                                    break;
                                }
                                int next = flowCounter + 95;
                                flowState = next % 128;
                                int nextParity = next % 2;
                            }
                            // Reached only when an exception broke out of the scan loop; it leaves
                            // the reading loop and goes to the error path.
                            break;
                        }
                        // Writes flowCounter from flowState. An even parity decodes the second
                        // suffix without reversal and an odd one with reversal, so the string
                        // compared depends on counters left by earlier calls.
                        int step = flowState + 49;
                        flowCounter = step % 128;
                        int parity = step % 2;
                        try {
                            if (parity == 0) {
                                int[] params = {};
                                Object[] out = new Object[1];
                                decodeString(params, false, "", out);
                                // A line that fails this second test is skipped by continue; a
                                // line that passes falls through to be stored.
                                if ((line.endsWith(((String) out[0]).intern()) ? 3 : 18) == 18) {
                                    continue;
                                }
                            } else {
                                int[] params = {};
                                Object[] out = new Object[1];
                                decodeString(params, true, "", out);
                                if ((line.endsWith(((String) out[0]).intern()) ? 40 : 32) != 40) {
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            failure = e;
                            break;
                        }
                    }
                    try {
                        // Stores only the text after the last separator, because of the +1. For a
                        // line whose last separator is at index 10, the entry starts at index 11;
                        // if there is no separator, -1 + 1 = 0 keeps the whole line.
                        int separatorOffset = 60 - KeyEvent.normalizeMetaState(0);
                        int separatorLength = -TextUtils.lastIndexOf("", '0', 0);
                        char separatorKey = (char) (52283 - TextUtils.getTrimmedLength(""));
                        Object[] separatorOut = new Object[1];
                        decodeStream(separatorOffset, separatorLength, separatorKey, separatorOut);
                        seen.add(line.substring(line.lastIndexOf(((String) separatorOut[0]).intern()) + 1));
                    } catch (Exception e) {
                        failure = e;
                        break;
                    }
                }
            }
            // Every caught exception ends here. The caught exception is kept in failure, while a
            // new Throwable of a class resolved by reflection is built from a decoded message and
            // thrown.
            int[] params = {};
            Object[] out = new Object[1];
            decodeString(params, false,
                    "",
                    out);
            String message = ((String) out[0]).intern();
            Throwable error;
            try {
                Object[] args = {message};
                // The String constructor is resolved on first use and cached under this key, so
                // later failures reuse it.
                Object constructor = ReflectionCache.cache.get(1186002717);
                if (constructor == null) {
                    constructor = ((Class) ReflectionCache.resolveClass((char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 53999),
                            564 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                            TextUtils.getOffsetBefore("", 0) + 23)).getDeclaredConstructor(String.class);
                    ReflectionCache.cache.put(1186002717, constructor);
                }
                error = (Throwable) ((Constructor) constructor).newInstance(args);
            } catch (Throwable e) {
                // Constructor.newInstance wraps anything the constructor throws in an
                // InvocationTargetException; rethrowing its cause brings out the original
                // exception.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // This throw is caught by the outer catch, which passes the Throwable through
            // sneakyThrow unchanged.
            throw error;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns true only when the installer package name is non-null and begins with a decoded
     * prefix; a null installer name leaves result false, and the prefix test is case-sensitive.
     */
    public static boolean isSideloaded(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        boolean result = false;
        if ((installer != null ? 2 : 36) == 2) {
            int step = flowCounter + 43;
            flowState = step % 128;
            int parity = step % 2;
            int[] params = {};
            Object[] out = new Object[1];
            decodeString(params, false, "", out);
            // startsWith tests only the beginning, so any installer name that extends the decoded
            // prefix also matches.
            if ((installer.startsWith(((String) out[0]).intern()) ? 2 : 94) != 94) {
                int matched = flowCounter + 55;
                flowState = matched % 128;
                int matchedParity = matched % 2;
                result = true;
            }
        }
        return result;
    }

    /**
     * Decodes a string from the character table: maps the table, cuts out the slice given by
     * params, unmasks it, rotates, optionally reverses and shifts it, and stores it in out[0].
     */
    private static void decodeString(int[] params, boolean reverse, String mask, Object[] out) {
        try {
            // maskData starts as the string and becomes its bytes only when the string is
            // non-null; a null mask leaves maskBytes null and skips the unmasking stage.
            Object maskData = mask;
            if ((mask != null ? 38 : 84) != 84) {
                int step = decodeCounter + 61;
                decodeState = step % 128;
                int parity = step % 2;
                maskData = mask.getBytes("");
            }
            byte[] maskBytes = (byte[]) maskData;
            DecodeCursor cursor = new DecodeCursor();
            // Layout of params: [0] start, [1] count, [2] shift, [3] rotation. It needs at least
            // four elements, and start + count must fit inside the table.
            int start = params[0];
            int count = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = tableChars;
            // The whole table is mapped on every call, not just the slice, so the cost grows with
            // the table length; each char passes through a reflective int-to-char helper.
            if ((table != null ? 1 : 0) != 0) {
                int length = table.length;
                char[] mapped = new char[length];
                for (int i = 0; i < length; i++) {
                    int step = decodeCounter + 87;
                    decodeState = step % 128;
                    int parity = step % 2;
                    char tableChar = table[i];
                    char charValue;
                    try {
                        Object[] args = {(int) tableChar};
                        // The reflective lookup is done once and then cached under this key, and
                        // each later character reuses the stored Method.
                        Object method = ReflectionCache.cache.get(201237746);
                        if (method == null) {
                            method = ((Class) ReflectionCache.resolveClass((char) (39099 - Color.red(0)),
                                    55 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                    TextUtils.getOffsetAfter("", 0) + 55)).getMethod("", int.class);
                            ReflectionCache.cache.put(201237746, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    mapped[i] = charValue;
                }
                int done = decodeState + 83;
                decodeCounter = done % 128;
                int doneParity = done % 2;
                table = mapped;
            }
            // Cuts count characters, starting at start, out of the mapped table; the later stages
            // work only on this copy.
            char[] chars = new char[count];
            System.arraycopy(table, start, chars, 0, count);
            if (maskBytes != null) {
                int step = decodeState + 51;
                decodeCounter = step % 128;
                int parity = step % 2;
                char[] unmasked = new char[count];
                cursor.position = 0;
                // previous starts at '\0' and then holds the last unmasked character, so each
                // output character depends on the one before it and the positions must be handled
                // in order.
                char previous = '\0';
                while (cursor.position < count) {
                    // A mask byte of 1 selects the helper cached under 1465041972, and any other
                    // value selects the one under 1002084071; maskBytes must have at least count
                    // entries.
                    if (maskBytes[cursor.position] == 1) {
                        int branch = decodeCounter + 89;
                        decodeState = branch % 128;
                        if (branch % 2 != 0) {
                            int index = cursor.position;
                            char current = chars[cursor.position];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = ReflectionCache.cache.get(1465041972);
                                if (method == null) {
                                    char classKey = (char) (TextUtils.getCapsMode("", 0, 0) + 35984);
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    method = ((Class) ReflectionCache.resolveClass(classKey,
                                            (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 425,
                                            ImageFormat.getBitsPerPixel(0) + 24)).getMethod("", int.class, int.class);
                                    ReflectionCache.cache.put(1465041972, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            unmasked[index] = charValue;
                            try {
                                ((HookDetector) null).superHashCode();
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        // The path that continues the loop: it resolves the same two-argument
                        // helper as above, from class arguments computed another way, and stores
                        // its result at the current position.
                        int index = cursor.position;
                        char current = chars[cursor.position];
                        char charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = ReflectionCache.cache.get(1465041972);
                            if (method == null) {
                                float minVolume = AudioTrack.getMinVolume();
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                float scrollFriction1 = ViewConfiguration.getScrollFriction();
                                method = ((Class) ReflectionCache.resolveClass((char) (35984
                                        - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                                        427 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1) + 22))
                                        .getMethod("", int.class, int.class);
                                ReflectionCache.cache.put(1465041972, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        unmasked[index] = charValue;
                    } else {
                        // Non-1 mask bytes use a different two-argument helper, but it is also
                        // called with the current and previous characters.
                        int index = cursor.position;
                        char current = chars[cursor.position];
                        char charValue;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = ReflectionCache.cache.get(1002084071);
                            if (method == null) {
                                method = ((Class) ReflectionCache.resolveClass((char) (53999 - KeyEvent.getDeadChar(0, 0)),
                                        564 - TextUtils.indexOf("", "", 0, 0), Color.red(0) + 23))
                                        .getMethod("", int.class, int.class);
                                ReflectionCache.cache.put(1002084071, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        unmasked[index] = charValue;
                    }
                    // It must be read after the store above, so the next position chains on the
                    // value just produced.
                    previous = unmasked[cursor.position];
                    // Advances the cursor through a reflectively resolved helper.
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object method = ReflectionCache.cache.get(719445340);
                        if (method == null) {
                            char classKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                            method = ((Class) ReflectionCache.resolveClass(classKey,
                                    (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 111,
                                    View.getDefaultSize(0, 0) + 23)).getMethod("", Object.class, Object.class);
                            ReflectionCache.cache.put(719445340, method);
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
                // The unmasked copy replaces the slice, and the rotation, reversal and shift below
                // act on it.
                chars = unmasked;
            }
            int index;
            // Left rotation by rotation places. For count 5, rotation 2 and "abcde", split is 3:
            // "ab" moves to indexes 3 and 4 and "cde" to 0 through 2, which gives "cdeab".
            if (rotation > 0) {
                char[] copy = new char[count];
                index = 0;
                System.arraycopy(chars, 0, copy, 0, count);
                // For the copies to stay in bounds, rotation must not exceed count.
                int split = count - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            } else {
                index = 0;
            }
            // Reversal fills position i from count - i - 1, so "cdeab" becomes "baedc"; the cursor
            // serves as the loop index here.
            if (reverse) {
                char[] reversed = new char[count];
                while (true) {
                    cursor.position = index;
                    if (cursor.position >= count) {
                        break;
                    }
                    reversed[cursor.position] = chars[count - cursor.position - 1];
                    index = cursor.position + 1;
                }
                int step = decodeState + 53;
                decodeCounter = step % 128;
                int parity = step % 2;
                chars = reversed;
            }
            // The shift applies only when params[2] is positive; each character is lowered by it,
            // so with shift 3 an 'e' (101) becomes 'b' (98).
            if ((shift > 0 ? 15 : 95) == 15) {
                int step = decodeState + 107;
                decodeCounter = step % 128;
                if (step % 2 == 0) {}
                int position = 0;
                while (true) {
                    cursor.position = position;
                    if (cursor.position >= count) {
                        break;
                    }
                    chars[cursor.position] = (char) (chars[cursor.position] - params[2]);
                    position = cursor.position + 1;
                }
            }
            // The final string comes from the slice after every enabled stage has run.
            out[0] = new String(chars);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Decodes count characters of the stream table starting at offset with the stream key
     * and the given key, and stores the result in out[0].
     */
    private static void decodeStream(int offset, int count, char key, Object[] out) {
        try {
            // The cursor's index is advanced only by the reflective helper cached under
            // 1670869392, so both loops rely on that helper to move it forward.
            StreamCursor cursor = new StreamCursor();
            long[] values = new long[count];
            // Two phases: the outer loop fills values one position at a time, and once the index
            // reaches count, the inner phase converts them to characters and returns.
            cursor.index = 0;
            int step = decodeState + 93;
            decodeCounter = step % 128;
            int parity = step % 2;
            while (true) {
                if ((cursor.index < count ? 84 : 65) != 84) {
                    char[] chars = new char[count];
                    // Reset to 0 so the conversion phase walks the values from the start again.
                    cursor.index = 0;
                    while ((cursor.index < count ? 0 : 1) != 1) {
                        // The cast to char keeps the low 16 bits of each decoded long.
                        chars[cursor.index] = (char) (int) values[cursor.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = ReflectionCache.cache.get(1670869392);
                            if (method == null) {
                                char classKey = (char) (23848 - Color.green(0));
                                float maxVolume = AudioTrack.getMaxVolume();
                                method = ((Class) ReflectionCache.resolveClass(classKey,
                                        1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), 55 - Color.blue(0)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.cache.put(1670869392, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        int next = decodeState + 53;
                        decodeCounter = next % 128;
                        int nextParity = next % 2;
                    }
                    out[0] = new String(chars);
                    return;
                }
                int index = cursor.index;
                // Reads streamChars[offset + index]; the caller's offset and count must keep this
                // inside the table.
                char encoded = streamChars[offset + cursor.index];
                long encodedValue;
                try {
                    Object[] args = {(int) encoded};
                    Object method = ReflectionCache.cache.get(683281215);
                    if (method == null) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        float maxVolume = AudioTrack.getMaxVolume();
                        method = ((Class) ReflectionCache.resolveClass((char) (54000
                                - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                                (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 563, Color.blue(0) + 23))
                                .getMethod("", int.class);
                        ReflectionCache.cache.put(683281215, method);
                    }
                    // The first helper widens the encoded character into a long, which the
                    // combiner then takes.
                    encodedValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The combiner gets the encoded value, the position, streamKey and the caller's
                // key, so the same stored character can decode differently at different positions
                // or with different keys.
                long position = cursor.index;
                long keyValue = streamKey;
                long decoded;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = keyValue;
                    args[1] = position;
                    args[0] = encodedValue;
                    Object method = ReflectionCache.cache.get(-1560425455);
                    if (method == null) {
                        method = ((Class) ReflectionCache.resolveClass((char) (35983 - TextUtils.lastIndexOf("", '0', 0)),
                                426 - KeyEvent.keyCodeFromString(""),
                                23 - (ViewConfiguration.getPressedStateDuration() >> 16)))
                                .getMethod("", long.class, long.class, long.class, int.class);
                        ReflectionCache.cache.put(-1560425455, method);
                    }
                    decoded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Stored at the index captured before the combiner ran, before the helper below
                // moves the cursor.
                values[index] = decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = cursor;
                    args[0] = cursor;
                    Object method = ReflectionCache.cache.get(1670869392);
                    if (method == null) {
                        method = ((Class) ReflectionCache.resolveClass((char) (23896 - AndroidCharacter.getMirror('0')),
                                ViewConfiguration.getTouchSlop() >> 8,
                                ExpandableListView.getPackedPositionType(0L) + 55))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.cache.put(1670869392, method);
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
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Assigns the character table, the stream table and the stream key; the static initializer
     * calls it before anything reads them.
     */
    static void initTables() {
        tableChars = new char[]{};
        streamChars = new char[]{};
        streamKey = 4055848120902681047L;
    }

    /**
     * Casting to the inferred unchecked type rethrows any Throwable without declaring it; the
     * return type only lets callers write throw sneakyThrow(e) so the compiler treats the call as
     * ending the method.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the hash code from Object's implementation, reached through super.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
