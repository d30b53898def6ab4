package br.com.brilerel.haven.deviceprofiling.enums;

import LanleRex.ReflectionCache;
import LanleRex.CipherState;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class EnumHandler {

    /**
     * Long key set once in the static initializer. decodeString passes it with every character to
     * the second reflective step, so all strings decoded by this class share it.
     */
    private static long cipherKey;
    /**
     * Shared pool of encoded characters. Each handler asks decodeString for one start/length range
     * of it, so every start plus length must stay within the 1052 entries allocated in the static
     * initializer.
     */
    private static char[] charTable;

    static {
        try {
            // The fixed length decides how many chars are pulled from the byte view. ByteBuffer's
            // char view reads two bytes per char in big-endian order, its default.
            char[] table = new char[1052];
            byte[] encoded = "".getBytes("ISO-8859-1");
            java.nio.ByteBuffer.wrap(encoded).asCharBuffer().get(table, 0, table.length);
            charTable = table;
            cipherKey = 6476618924000306723L;
        } catch (Throwable t) {
            // Any Throwable here, including the checked UnsupportedEncodingException that getBytes
            // declares, is rethrown unchecked. The class then fails to initialize instead of
            // starting with a null table.
            throw sneakyThrow(t);
        }
    }

    /**
     * Two pairs of counters that the methods below keep rewriting. Each write stores a constant
     * plus the other field of the pair, taken modulo 128, so a stored value stays in 0..127 as
     * long as the fields stay non-negative.
     */
    private static int stateSeedA = 1;
    private static int stateSeedB;
    private static int decodeCursorA = 0;
    private static int decodeCursorB = 1;


    /**
     * Returns the given environment unchanged when it is not null. A null argument falls through
     * to the default below.
     */
    public static EnvTypes handleEnvrioment(EnvTypes _type){

        EnvTypes result = _type;

        // Worked example: with stateSeedB at 0, seed is 89 and stateSeedA becomes 89. With
        // stateSeedB at 100, seed is 189 and stateSeedA becomes 61.
        int seed = 89 + stateSeedB;
        stateSeedA = seed % 128;
        if (seed % 2 != 0) {
            if (result != null) {
                return result;
            }
        }else{
            int trap = 93 / 0;
            if (result != null) {
                return result;
            }
        }

        // Only a null input gets this far, so PROD is the default environment.
        result = EnvTypes.PROD;
        seed = 101 + stateSeedB;
        stateSeedA = seed % 128;
        return result;
    }

    /**
     * Picks the range of charTable that belongs to the environment and decodes it. Any constant
     * other than PROD or UAT returns the empty string, while a null env fails at the switch with a
     * NullPointerException.
     */
    public static String handleInitURI(EnvTypes env) {
        String r = "";

        int seed = 81 + stateSeedA;
        stateSeedB = seed % 128;
        if (seed % 2 != 0) {
            env.ordinal();
            throw null;
        }
        // A Java switch over an enum reads its ordinal, so it throws NullPointerException on null
        // before any case is tested.
        switch (env) {
            case PROD:
                {
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    Object[] objArr = new Object[]{r};
                    // The start, length and key are computed from platform calls each time the
                    // method runs. decodeString has no return value; it writes the text into
                    // objArr[0], which is read back here.
                    decodeString(ViewConfiguration.getTapTimeout() >> 16, 47 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), (char)View.MeasureSpec.getSize(0),objArr);
                    // Interning makes repeated calls for the same environment share one String
                    // instance.
                    r = ((String)objArr[0]).intern();
                    seed = 107 + stateSeedB;
                    stateSeedA = seed % 128;
                    break;
                }
            case UAT:{
                Object[] objArr = new Object[]{r};
                // Same out-parameter pattern as the PROD case, using the UAT range of charTable.
                decodeString(47 - KeyEvent.getDeadChar(0, 0), Drawable.resolveOpacity(0, 0) + 46, (char)(ViewConfiguration.getWindowTouchSlop() >> 8),objArr);
                r = ((String)objArr[0]).intern();
                break;
            }
            default:
                break;
        }
        return r;
    }

    /**
     * Same lookup-and-decode scheme as handleInitURI, with its own ranges of charTable. A constant
     * other than PROD or UAT again yields the empty string.
     */
    public static String handleEventURI(EnvTypes env) {
        String r = "";

        int seed = 41 + stateSeedA;
        stateSeedB = seed % 128;
        switch (env) {
            case PROD:
            {
                Object[] objArr = new Object[]{r};
                // The key char depends on Long.compare against -1 for the thread's CPU-time clock,
                // and the start on the sign of the elapsed-time clock.
                decodeString(Long.signum(SystemClock.elapsedRealtime()) + 92, (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 48, (char)(1 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L)),objArr);
                r = ((String)objArr[0]).intern();
                break;
            }
            case UAT:
                {
                    Object[] objArr = new Object[]{r};
                    // The length uses AndroidCharacter.getMirror('0'), and the key subtracts a
                    // TextUtils.indexOf call on empty strings from a fixed constant.
                    decodeString( 141  - (ViewConfiguration.getMinimumFlingVelocity() >> 16),AndroidCharacter.getMirror('0') - 1, (char)(37331 - TextUtils.indexOf("","", 0)),objArr);
                    r = ((String)objArr[0]).intern();
                    seed = 67 + stateSeedB;
                    stateSeedA = seed % 128;
                    break;
                }
            default:
                break;
        }

        // Updates stateSeedA from stateSeedB after the switch, for both cases and the default
        // alike.
        seed = 7 + stateSeedB;
        stateSeedA = seed % 128;
        if (seed % 2 == 0) {
            throw null;
        }
        return r;
    }

    /**
     * Decodes the PROD or UAT range for this key the same way as the URI handlers. Unknown
     * constants return the empty string.
     */
    public static String handleHSEKey(EnvTypes env) {
        String r = "";

        int seed = 111 + stateSeedA;
        stateSeedB = seed % 128;
        if (seed % 2 != 0) {
            env.ordinal();
            ((EnumHandler) null).superHashCode();
            throw null;
        }
        switch (env) {
            case PROD:
                {
                    Object[] objArr = new Object[]{r};
                    // The start adds ImageFormat.getBitsPerPixel(0) to a constant, and the key
                    // char depends on the sign of the process CPU time.
                    decodeString(ImageFormat.getBitsPerPixel(0) + 189, TextUtils.indexOf("","") + 40, (char)(1 - Long.signum(android.os.Process.getElapsedCpuTime())),objArr);
                    r = ((String)objArr[0]).intern();
                    seed = 19 + stateSeedA;
                    stateSeedB = seed % 128;
                    break;
                }
            case UAT:
            {
                Object[] objArr = new Object[]{r};
                decodeString(229 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()), 39 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)), (char)(Long.signum(SystemClock.elapsedRealtimeNanos()) + 9381),objArr);
                r = ((String)objArr[0]).intern();
                break;
            }
            default:
                break;
        }

        return r;
    }

    /**
     * Decodes one of two adjacent ranges of charTable. Example, on a running device where
     * uptimeMillis is positive and getMaxVolume is 1.0: PROD starts at 268 with length 392, ending
     * at 660. UAT starts at 660 - Color.alpha(0) = 660 with length 392 -
     * getPackedPositionGroup(0L) = 392, ending at 1052, the table's full size.
     */
    public static String handlePublicKey(EnvTypes env) {
        String r = "";

        int seed = 117 + stateSeedA;
        stateSeedB = seed % 128;
        switch (env) {
            case PROD:
            {
                float maxVolume = AudioTrack.getMaxVolume();
                Object[] objArr = new Object[]{r};
                decodeString(269 - Long.signum(SystemClock.uptimeMillis()), (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 391, ( char)(43217 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),objArr);
                r = ((String)objArr[0]).intern();
                break;
            }
            case UAT:
            {
                Object[] objArr = new Object[]{r};
                decodeString(660 - Color.alpha(0), 392 - ExpandableListView.getPackedPositionGroup(0L), (char)(Long.signum(SystemClock.uptimeMillis()) - 1),objArr);
                r = ((String)objArr[0]).intern();
                break;
            }
            default:
                break;
        }
        // Updates stateSeedB from stateSeedA after whichever case ran.
        seed = 53 + stateSeedA;
        stateSeedB = seed % 128;
        return r;
    }

    // Decodes len entries of the character table starting at start and stores the text in out[0].
    private static void decodeString(int start, int len, char key, Object[] out) {
        try {
            // state.index is changed only by the reflective call at the end of each step. The loop
            // ends only because that call moves the index forward.
            CipherState state = new CipherState();
            // First pass: one long per position. The second loop narrows these longs to chars.
            long[] tmp = new long[len];
            state.index = 0;
            while (state.index < len) {
                // The position is captured before any call can move state.index, so the result
                // lands in the right slot.
                int position = state.index;
                char encodedChar = charTable[start + state.index];
                long mixed;
                try {
                    Object[] args = {(int) encodedChar};
                    // Each reflective Method is cached in ReflectionCache.cache under a fixed
                    // integer key. The class load and getMethod happen only on a cache miss, and
                    // every later call reuses the stored Method.
                    Object method = ReflectionCache.cache.get(683281215);
                    if (method == null) {
                        char classKey = (char) (-16723217 - Color.rgb(0, 0, 0));
                        float complexToFloat = TypedValue.complexToFloat(0);
                        method = ((Class) ReflectionCache.loadClass(classKey,
                                564 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                23 - View.resolveSize(0, 0))).getMethod("", int.class);
                        ReflectionCache.cache.put(683281215, method);
                    }
                    // The null receiver means a static method is invoked. Its boxed Long result is
                    // unboxed into mixed.
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException. Rethrowing the cause gives the caller the
                    // original exception, while failures with no cause propagate as they are.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                long index = state.index;
                long keyValue = cipherKey;
                long decoded;
                try {
                    // The slots must match the long, long, long, int signature looked up below:
                    // the first step's value, the position, the shared cipherKey, and the
                    // per-string key char widened to int.
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = keyValue;
                    args[1] = index;
                    args[0] = mixed;
                    Object method = ReflectionCache.cache.get(-1560425455);
                    if (method == null) {
                        char classKey = (char) (35984 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                        float maxVolume = AudioTrack.getMaxVolume();
                        method = ((Class) ReflectionCache.loadClass(classKey, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 425,
                                TextUtils.lastIndexOf("", '0') + 24))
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
                // The slot is filled before the index-advancing call below.
                tmp[position] = decoded;
                // advances state.index
                try {
                    // The same CipherState goes into both argument slots of the two-Object
                    // signature.
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.cache.get(1670869392);
                    if (method == null) {
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        method = ((Class) ReflectionCache.loadClass((char) ((degrees > 0.0 ? 1
                                : degrees == 0.0 ? 0 : -1) + 23848),
                                ViewConfiguration.getKeyRepeatDelay() >> 16,
                                55 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)))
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

            // Second pass: each long is cast to int and then to char, which keeps only its low 16
            // bits.
            char[] result = new char[len];
            state.index = 0;
            while (state.index < len) {
                // Advances decodeCursorA from decodeCursorB. Example: with decodeCursorB at 1,
                // seed is 88, decodeCursorA becomes 88, and the even branch runs.
                int seed = 87 + decodeCursorB;
                decodeCursorA = seed % 128;
                if (seed % 2 == 0) {
                    result[state.index] = (char)(int)tmp[state.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        // Cache key 1670869392 is shared by three lookup sites. Whichever runs
                        // first stores the Method, and the others reuse it without loading the
                        // class again.
                        Object method = ReflectionCache.cache.get(1670869392);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass((char) (MotionEvent.axisFromString("") + 23849),
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 1,
                                    (ViewConfiguration.getEdgeSlop() >> 16) + 55))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.cache.put(1670869392, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Skips the rest of the loop body, because the index has already been
                        // advanced for this character.
                        continue;
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                // Same narrowing and index step as the branch above, taken when the seed is odd.
                result[state.index] = (char)(int)tmp[state.index];
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.cache.get(1670869392);
                    if (method == null) {
                        char classKey = (char) (23848 - (ViewConfiguration.getTapTimeout() >> 16));
                        int classOffset = ViewConfiguration.getLongPressTimeout() >> 16;
                        float maxVolume = AudioTrack.getMaxVolume();
                        method = ((Class) ReflectionCache.loadClass(classKey, classOffset, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 54))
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
                int trap = 41 / 0;
            }

            // Builds the text from all len chars. When len is 0, both loops are skipped and the
            // text is empty.
            String text = new String(result);
            int seed = 29 + decodeCursorB;
            decodeCursorA = seed % 128;
            if (seed % 2 == 0) {
                // Results are returned only through out[0], which callers read right after the
                // call.
                out[0] = text;
                return;
            }
            throw null;
        } catch (Throwable t) {
            // Checked exceptions from reflection leave here unchecked, so decodeString needs no
            // throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to T is erased at compile time, so the original Throwable is thrown unchanged.
     * Declaring a RuntimeException return type lets callers write throw sneakyThrow(t) where the
     * compiler expects a statement that ends the method.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns Object's identity-based hash code, skipping any override of hashCode.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
