/*
 * Converts camera Image frames into rotated Bitmaps, mirrored on request, and encodes Bitmaps as
 * Base64 JPEG text. imageToBitmap passes the frame to YuvConverter, then to ImageRotator, and,
 * when mirroring is requested, to mirrorBitmap, which recycles its input. encodeBase64Jpeg picks
 * the JPEG quality from the bitmap's byte count and can recycle the bitmap on every exit. Static
 * counters shared by all methods are advanced modulo 128, and the null-bitmap message is built by
 * decryptString, which passes each char through methods found by reflection and cached in
 * ReflectionCache.
 */
package io.unico.sdk.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.Image;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public final class BitmapUtils {
    /**
     * Set to an empty array by initKeys and read by decodeKeyBytes when it builds reflective
     * method names.
     */
    private static byte[] keyBytes = null;
    /**
     * Ends up as 119, because initKeys runs after the zeroing in the static block; decryptString
     * uses its low bit.
     */
    private static int keySeed;
    /**
     * decryptFlowA and decryptFlowB are advanced by decryptString, each one taken modulo 128 from
     * the other.
     */
    private static int decryptFlowA;
    private static int decryptFlowB;
    /**
     * flowCounterA and flowCounterB are advanced by the public methods and mirrorBitmap, again
     * modulo 128, and their parity selects branches.
     */
    private static int flowCounterA;
    private static int flowCounterB;
    /**
     * XORed with a fixed constant to form the mask that decryptString applies to every value the
     * reflective call returns.
     */
    private static long hashSeed;

    static {
        keySeed = 0;
        initKeys();
        decryptFlowA = 0;
        decryptFlowB = 1;
        flowCounterA = 0;
        flowCounterB = 1;
        hashSeed = -407015050935571785L;
    }

    /**
     * The int goes straight to ImageRotator.rotateBitmap as its rotation argument, and the boolean
     * selects mirroring of the rotated image.
     */
    public static Bitmap imageToBitmap(Image image, int i, boolean z, Context context) {
        ImageRotator rotator = new ImageRotator();
        if (!z) {
            Bitmap bitmap = rotator.rotateBitmap(i, YuvConverter.convertYuvToBitmap(image, context));
            // Worked case on the first call: flowCounterB is 1, so next is 40, flowCounterA
            // becomes 40, and the even sum returns the bitmap.
            int next = flowCounterB + 39;
            flowCounterA = next % 128;
            if (next % 2 == 0) {
                return bitmap;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        // Worked case on the first call: flowCounterA is 0, so next is 53, which is odd, so branch
        // is 71 and the mirrored bitmap is returned.
        int next = flowCounterA + 53;
        flowCounterB = next % 128;
        int branch = next % 2 == 0 ? 95 : 71;
        // Rotation runs before mirroring, so the flip is applied in the rotated orientation.
        Bitmap bitmap = rotator.rotateBitmap(i, YuvConverter.convertYuvToBitmap(image, context));
        if (branch != 95) {
            return mirrorBitmap(bitmap);
        }
        mirrorBitmap(bitmap);
        try {
            ((Object) null).hashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * A null bitmap makes the IllegalArgumentException below, which the inner catch turns into a
     * null return. When z is true, the bitmap is recycled on success, on an Exception and on any
     * other Throwable.
     */
    public static String encodeBase64Jpeg(Bitmap bitmap, boolean z) {
        encoding:
        {
            String str;
            int recycleFlag;
            try {
                try {
                    if (bitmap == null) {
                        // View.MeasureSpec.getMode(0) yields 0, so the key passed to decryptString
                        // is the constant itself.
                        int i = 50627 - View.MeasureSpec.getMode(0);
                        Object[] objArr = new Object[1];
                        decryptString("", i, objArr);
                        throw new IllegalArgumentException(((String) objArr[0]).intern());
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int i;
                    // A bitmap of up to 3,000,000 bytes is encoded at quality 90, and a larger one
                    // at 70. For example, a 1000x1000 ARGB_8888 bitmap has 4,000,000 bytes, so it
                    // gets quality 70.
                    if (bitmap.getByteCount() <= 3000000) {
                        i = 50;
                    } else {
                        i = 49;
                    }
                    if (i != 50) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                    }
                    // Flag 2 is Base64.NO_WRAP, so the result is one line with no line breaks.
                    str = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 2);
                    // Records whether to recycle, so recycling happens after the try and only once
                    // the string exists.
                    recycleFlag = z ? 43 : 15;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Jumps past the success path to the code after the labelled block, which
                    // recycles the bitmap when asked and returns null.
                    break encoding;
                }
            } catch (Throwable e) {
                // Reached only for Throwables that are not Exceptions, such as Errors; the bitmap
                // is still recycled before the rethrow.
                if (z) {
                    bitmap.recycle();
                    int next = flowCounterB + 13;
                    flowCounterA = next % 128;
                    int parity = next % 2;
                }
                throw e;
            }
            if (recycleFlag == 43) {
                bitmap.recycle();
            }
            int next = flowCounterA + 9;
            flowCounterB = next % 128;
            int parity = next % 2;
            return str;
        }
        if (z && bitmap != null) {
            bitmap.recycle();
        }
        return null;
    }

    /**
     * Flips the bitmap horizontally into a new filtered copy. The source is recycled in the
     * finally block even when createBitmap throws, so callers must not use it afterwards.
     */
    private static Bitmap mirrorBitmap(Bitmap bitmap) {
        Bitmap mirrored;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Scaling x by -1 about the centre keeps pixels in range. With width 100, x = 50 +
            // (-1)(10 - 50) maps 10 to 90.
            matrix.postScale((float) (-1), (float) 1, ((float) width) / ((float) 2), ((float) height) / ((float) 2));
            mirrored = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            bitmap.recycle();
        }
        int next = flowCounterB + 69;
        flowCounterA = next % 128;
        if ((next % 2 != 0 ? 1 : 0) == 0) {
            return mirrored;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Decodes an obfuscated string through reflective helpers; the result is stored in objArr[0].
    private static void decryptString(String str, int i, Object[] objArr) {
        try {
            Object source;
            if ((str != null ? 52 : 77) != 77) {
                int next = decryptFlowB + 55;
                decryptFlowA = next % 128;
                int parity = next % 2;
                source = str.toCharArray();
                int next2 = decryptFlowA + 75;
                decryptFlowB = next2 % 128;
                int parity2 = next2 % 2;
            } else {
                source = str;
            }
            char[] cArr = (char[]) source;
            // Carries the key and the current index, and is passed to every reflective call.
            DecryptState state = new DecryptState();
            state.key = i;
            int length = cArr.length;
            long[] jArr = new long[length];
            state.index = 0;
            Throwable failure;
            while (true) {
                if ((state.index < cArr.length ? 49 : 50) != 49) {
                    char[] result = new char[length];
                    state.index = 0;
                    while (true) {
                        if (state.index >= cArr.length) {
                            objArr[0] = new String(result);
                            return;
                        }
                        // The cast keeps only the low 16 bits of each masked long.
                        result[state.index] = (char) (int) jArr[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // Both reflective methods are cached under fixed keys, so the class
                            // load and getMethod lookup happen only when the cache has no entry;
                            // the same key is used again in the first pass.
                            Object method = ReflectionCache.methods.get(-731638236);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(-16777170 - Color.rgb(0, 0, 0),
                                        TextUtils.lastIndexOf("", '0', 0) + 2717,
                                        (char) (AndroidCharacter.getMirror('0') + 45069));
                                byte b = (byte) 0;
                                byte b1 = (byte) b;
                                Object[] name = new Object[1];
                                decodeKeyBytes(b, b1, (byte) b1, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-731638236, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable th) {
                            failure = th;
                            break;
                        }
                    }
                    break;
                }
                int position = state.index;
                char c = cArr[state.index];
                long longValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) c;
                    Object method = ReflectionCache.methods.get(-1189392097);
                    if (method == null) {
                        int classId = TextUtils.getOffsetBefore("", 0) + 27;
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class type = (Class) ReflectionCache.loadClass(classId,
                                2633 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                (char) (ViewConfiguration.getWindowTouchSlop() >> 8));
                        // With keySeed at 119, the low bit gives b = 1 and b1 = 0, so
                        // decodeKeyBytes is asked for a one-byte name.
                        byte b = (byte) (keySeed & 1);
                        byte b1 = (byte) (b - 1);
                        Object[] name = new Object[1];
                        decodeKeyBytes(b, b1, (byte) b1, name);
                        method = type.getMethod((String) name[0], int.class, Object.class, Object.class);
                        ReflectionCache.methods.put(-1189392097, method);
                    }
                    longValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    failure = th;
                    break;
                }
                // The mask does not depend on the char, so each entry is the reflective result XOR
                // one fixed value.
                jArr[position] = longValue ^ (hashSeed ^ 0xb1197bfa120771aaL);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.methods.get(-731638236);
                    if (method == null) {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class type = (Class) ReflectionCache.loadClass((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 45,
                                KeyEvent.getDeadChar(0, 0) + 2716, (char) (45117 - (android.os.Process.myTid() >> 22)));
                        byte b = (byte) 0;
                        byte b1 = (byte) b;
                        Object[] name = new Object[1];
                        decodeKeyBytes(b, b1, (byte) b1, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methods.put(-731638236, method);
                    }
                    ((Method) method).invoke(null, args);
                    // Moves on to the next char once the index-advancing call succeeds, and any
                    // failure falls through to the break.
                    continue;
                } catch (Throwable th) {
                    failure = th;
                }
                break;
            }
            // Reflective invocation wraps thrown exceptions, so the underlying cause is rethrown
            // when present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable th2) {
            // rethrow lets checked throwables leave without a throws clause.
            throw rethrow(th2);
        }
    }

    // Builds a string from keyBytes; the result is stored in objArr[0].
    private static void decodeKeyBytes(short s, short s2, byte b, Object[] objArr) {
        // Builds a string of 1 - 4*s2 bytes as a running sum that starts at 68 - s and adds
        // keyBytes[i], with i starting at 4 - 4*b. An s2 of 0 gives one byte and never reads
        // keyBytes, which matters because initKeys leaves it empty.
        byte[] bArr = keyBytes;
        int i = 4 - (b * 4);
        int i2 = 1 - (s2 * 4);
        int i3 = 68 - s;
        byte[] bArr2 = new byte[i2];
        int i4 = -1;
        int i5 = i2 - 1;
        if (bArr == null) {
            i3 += i;
            i++;
        }
        while (true) {
            i4++;
            bArr2[i4] = (byte) i3;
            if (i4 != i5) {
                i3 += (int) bArr[i];
                i++;
            } else {
                // The hibyte constructor makes each char the byte's unsigned value with a zero
                // high byte.
                objArr[0] = new String(bArr2, 0);
                return;
            }
        }
    }

    /**
     * Called from the static initializer, and it sets keySeed after the initializer has zeroed it.
     */
    static void initKeys() {
        keyBytes = new byte[0];
        keySeed = 119;
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure turns the cast into a no-op, so any Throwable escapes unchecked, and the
        // declared return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
