/*
 * Exposes encrypt and decrypt overloads that take either strings or byte arrays, plus two
 * RSA_encrypt overloads. Each one packs its arguments into an Object array and invokes a static
 * method looked up by reflection on a class obtained from ReflectionCache.loadClass. The lookup
 * result is stored in ReflectionCache.methodCache under a fixed integer key per overload, so the
 * reflective lookup is skipped whenever that key is already present. Every call also advances the
 * two static counters by adding a fixed constant and taking the remainder mod 128, and the parity
 * of the new value picks which of two lookup variants runs. Because the counters carry over
 * between calls, the branch one call takes depends on the calls made before it. Exceptions from
 * the invoked method are unwrapped to their cause and rethrown unchecked through sneakyThrow.
 */
package br.com.brilerel.haven;

import LanleRex.ReflectionCache;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Forwards every call to SDK routines that are resolved reflectively and cached by a numeric id.
 */
public class HavenCrypto {
    // Counters mixed on each call; their parity picks the path taken.
    private static int callCounter;
    /**
     * callCounter starts at 0 and lastCallCounter at 1. Every update adds a positive constant to a
     * value in 0..127 and takes the remainder mod 128, so both counters stay within 0..127 and the
     * % 2 tests never see a negative value.
     */
    private static int lastCallCounter = 1;

    /**
     * Advances both counters like the other methods, then returns the result of Object.clone when
     * the second counter value comes out odd.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        int current = lastCallCounter;
        // Reduces to current + 0x65 (101). The first term is twice current | 0x65, and ~-y is y -
        // 1, so subtracting it and 1 removes current ^ 0x65. With lastCallCounter at 1, next is
        // 102.
        int next = ((current ^ 0x65 | current & 0x65) << 1) - ~-(~current & 0x65 | current & ~0x65) - 1;
        // In that example callCounter becomes 102 % 128 = 102.
        callCounter = next % 128;
        int parity = next % 2;
        Object copy = super.clone();
        int after = callCounter;
        int masked = after & 0x35;
        int combined = after ^ 0x35 | masked;
        // masked + combined equals (after & 0x35) + (after | 0x35), which is after + 53.
        // Continuing the example, 102 + 53 = 155, so lastCallCounter becomes 27.
        int result = (masked & combined) + (combined | masked);
        lastCallCounter = result % 128;
        // 155 is odd, so the ternary yields 4 and the copy is returned. Only an odd result reaches
        // this return.
        if ((result % 2 == 0 ? 17 : 4) == 4) {
            return copy;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Forwards the four strings and keyLength to a static String-returning method, choosing one of
     * two lookup variants by the parity of the updated counter.
     */
    public String encrypt(String password, String salt, String algorithm, String version, int keyLength) {
        try {
            int current = lastCallCounter;
            int low = current & 0x79;
            int high = current | 0x79;
            // (low ^ high) equals current ^ 0x79, and (high & low) << 1 is twice current & 0x79,
            // so next is current + 121. From the initial lastCallCounter of 1 it is 122.
            int next = (low ^ high) + ((high & low) << 1);
            callCounter = next % 128;
            // An even next gives 53, which differs from 76, so 122 enters this block and returns
            // the reflective result. An odd next skips to the second lookup variant.
            if ((next % 2 != 0 ? 76 : 53) != 76) {
                try {
                    // Arguments follow the target's parameter order (String, String, String,
                    // String, int). keyLength is autoboxed to Integer, which Method.invoke unboxes
                    // for the int parameter.
                    Object[] args = new Object[5];
                    args[4] = keyLength;
                    args[3] = version;
                    args[2] = algorithm;
                    args[1] = salt;
                    args[0] = password;
                    // Both branches of this method read and write key 488336951, so whichever
                    // branch runs first fills the entry and the other reuses it without calling
                    // loadClass.
                    Object method = ReflectionCache.methodCache.get(488336951);
                    if (method == null) {
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        // The char and two int arguments to loadClass are computed from platform
                        // calls and constants. The returned object is cast to Class and searched
                        // with getMethod for a public method of this exact name and parameter
                        // list.
                        method = ((Class) ReflectionCache.loadClass((char) (packedPositionForGroup < 0L ? -1
                                : packedPositionForGroup == 0L ? 0 : 1),
                                156 - ExpandableListView.getPackedPositionType(0L),
                                (android.os.Process.myTid() >> 22) + 22))
                                .getMethod("NPOYNLYB", String.class, String.class, String.class, String.class,
                                int.class);
                        ReflectionCache.methodCache.put(488336951, method);
                    }
                    // Invoking with a null receiver requires the target to be static. The cast to
                    // String happens inside this try, so a ClassCastException would pass through
                    // the same catch.
                    return (String) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException, and rethrowing the cause surfaces the original
                    // exception. Any other caught throwable that carries a cause is likewise
                    // replaced by that cause, and one without a cause is rethrown as is.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            try {
                Object[] args = new Object[5];
                args[4] = keyLength;
                args[3] = version;
                args[2] = algorithm;
                args[1] = salt;
                args[0] = password;
                Object method = ReflectionCache.methodCache.get(488336951);
                if (method == null) {
                    // This variant builds its three loadClass arguments from different platform
                    // calls than the first branch, but requests the same signature and stores it
                    // under the same key.
                    char first = (char) (KeyEvent.getMaxKeyCode() >> 16);
                    int second = 156 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                    float length = PointF.length(0.0F, 0.0F);
                    method = ((Class) ReflectionCache.loadClass(first, second,
                            (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 22))
                            .getMethod("NPOYNLYB", String.class, String.class, String.class, String.class, int.class);
                    ReflectionCache.methodCache.put(488336951, method);
                }
                String result = (String) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            // Checked exceptions, including those from getMethod or from the target itself, reach
            // the caller undeclared through sneakyThrow. The throw keyword lets the compiler treat
            // this path as ending the method.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Forwards byte-array key, salt and iv with the algorithm name and keyLength to a static
     * String-returning method through a single lookup path.
     */
    public String encrypt(byte[] keyBytes, byte[] salt, String algorithm, byte[] iv, int keyLength) {
        try {
            Class byteArray = byte[].class;
            // Unlike the String overloads, this one reads callCounter and writes lastCallCounter.
            int current = callCounter;
            int mixed = current ^ 0x61;
            int carry = -(-((current & 0x61) << 1));
            // mixed + carry is (current ^ 0x61) plus twice (current & 0x61), which is current +
            // 97. With callCounter at 0, next is 97 and lastCallCounter becomes 97.
            int next = (mixed & carry) + (carry | mixed);
            lastCallCounter = next % 128;
            int parity = next % 2;
            String result;
            // Only one lookup path exists here, so the parity of next does not change what is
            // invoked.
            try {
                Object[] args = new Object[5];
                args[4] = keyLength;
                args[3] = iv;
                args[2] = algorithm;
                args[1] = salt;
                args[0] = keyBytes;
                // Key -1833305874 is separate from the String overload's 488336951, even though
                // both look up a method with the same name. The two signatures differ, so they
                // need distinct cache entries.
                Object method = ReflectionCache.methodCache.get(-1833305874);
                if (method == null) {
                    method = ((Class) ReflectionCache.loadClass((char) KeyEvent.normalizeMetaState(0),
                            156 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                            (android.os.Process.getThreadPriority(0) + 20 >> 6) + 22))
                            .getMethod("NPOYNLYB", byteArray, byteArray, String.class, byteArray, int.class);
                    ReflectionCache.methodCache.put(-1833305874, method);
                }
                // The target's parameter types are byte[], byte[], String, byte[], int, matching
                // the order in which args was filled.
                result = (String) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int after = callCounter;
            int masked = after & 0x69;
            // masked + (after ^ 0x69 | masked) equals (after & 0x69) + (after | 0x69), which is
            // after + 105. With callCounter still 0, lastCallCounter ends at 105.
            int following = masked + (after ^ 0x69 | masked);
            lastCallCounter = following % 128;
            int afterParity = following % 2;
            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Four-string overload without keyLength, backed by its own cached method and key.
     */
    public String encrypt(String password, String salt, String algorithm, String version) {
        try {
            int current = lastCallCounter;
            // Twice (current | 0x4f) minus (current ^ 0x4f) equals current + 79. With
            // lastCallCounter at 1, next is 80.
            int next = ((current | 0x4f) << 1) - (current ^ 0x4f);
            callCounter = next % 128;
            String result;
            // An even next yields 0, which differs from 1, so 80 takes this first block. An odd
            // next takes the else block.
            if ((next % 2 != 0 ? 1 : 0) != 1) {
                try {
                    Object[] args = new Object[4];
                    args[3] = version;
                    args[2] = algorithm;
                    args[1] = salt;
                    args[0] = password;
                    // Key -231634695 is shared by both blocks of this method. The method name
                    // requested differs from the one used by the five-argument overloads.
                    Object method = ReflectionCache.methodCache.get(-231634695);
                    if (method == null) {
                        char first = (char) Color.blue(0);
                        float minVolume = AudioTrack.getMinVolume();
                        method = ((Class) ReflectionCache.loadClass(first,
                                (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 156,
                                View.getDefaultSize(0, 0) + 22))
                                .getMethod("OIYTTSDN", String.class, String.class, String.class, String.class);
                        ReflectionCache.methodCache.put(-231634695, method);
                    }
                    // result is assigned on both branches before the shared return, which keeps it
                    // definitely assigned for the compiler.
                    result = (String) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } else {
                try {
                    Object[] args = new Object[4];
                    args[3] = version;
                    args[2] = algorithm;
                    args[1] = salt;
                    args[0] = password;
                    Object method = ReflectionCache.methodCache.get(-231634695);
                    if (method == null) {
                        // The second variant derives its loadClass arguments from other platform
                        // calls but stores the lookup under the same key.
                        char first = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                        int second = 156 - View.MeasureSpec.getSize(0);
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        method = ((Class) ReflectionCache.loadClass(first, second,
                                23 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)))
                                .getMethod("OIYTTSDN", String.class, String.class, String.class, String.class);
                        ReflectionCache.methodCache.put(-231634695, method);
                    }
                    result = (String) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    int fail = 8 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Byte-array overload without keyLength; the parity of the updated counter picks between two
     * lookups that share one cache key.
     */
    public String encrypt(byte[] keyBytes, byte[] salt, String algorithm, byte[] iv) {
        try {
            int current = lastCallCounter;
            // (current & 0x59) + (current | 0x59) equals current + 89. From lastCallCounter 1,
            // next is 90, so evenFlag is 1.
            int next = (current & 0x59) + (current | 0x59);
            callCounter = next % 128;
            int evenFlag = next % 2 != 0 ? 0 : 1;
            Class byteArray = byte[].class;
            // evenFlag is 1 only for an even next, and that case returns from this block. An odd
            // next falls through to the second lookup variant.
            if (evenFlag != 0) {
                try {
                    Object[] args = new Object[4];
                    args[3] = iv;
                    args[2] = algorithm;
                    args[1] = salt;
                    args[0] = keyBytes;
                    // Key 337761816 holds the method taking byte[], byte[], String, byte[] for
                    // this overload.
                    Object method = ReflectionCache.methodCache.get(337761816);
                    if (method == null) {
                        char first = (char) (-1 - TextUtils.lastIndexOf("", '0'));
                        int second = (ViewConfiguration.getEdgeSlop() >> 16) + 156;
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        method = ((Class) ReflectionCache.loadClass(first, second,
                                (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 23))
                                .getMethod("KMHANZUB", byteArray, byteArray, String.class, byteArray);
                        ReflectionCache.methodCache.put(337761816, method);
                    }
                    return (String) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            try {
                Object[] args = new Object[4];
                args[3] = iv;
                args[2] = algorithm;
                args[1] = salt;
                args[0] = keyBytes;
                // Same key as the first block, so a lookup made by either variant serves both.
                Object method = ReflectionCache.methodCache.get(337761816);
                if (method == null) {
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    char first = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1);
                    int second = ExpandableListView.getPackedPositionChild(0L) + 157;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    method = ((Class) ReflectionCache.loadClass(first, second,
                            (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 21))
                            .getMethod("KMHANZUB", byteArray, byteArray, String.class, byteArray);
                    ReflectionCache.methodCache.put(337761816, method);
                }
                String result = (String) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns the byte[] produced by a static method taking four strings and an int. The parity of
     * the updated counter selects the lookup variant, and a second counter update follows the
     * call.
     */
    public byte[] decrypt(String password, String salt, String algorithm, String version, int keyLength) {
        try {
            int current = callCounter;
            // (current & 0x41) + (current | 0x41) equals current + 65. With callCounter 0, next is
            // 65, which is odd, so marker is 74.
            int next = (current & 0x41) + (current | 0x41);
            lastCallCounter = next % 128;
            int marker = next % 2 == 0 ? 94 : 74;
            // flag stays 1 and is only read by the parity test after the call.
            int flag = 1;
            byte[] result;
            // Marker 74 (odd next) enters this block. Marker 94 (even next) goes to the else
            // block.
            if (marker != 94) {
                try {
                    Object[] args = new Object[5];
                    args[4] = keyLength;
                    args[3] = version;
                    args[2] = algorithm;
                    args[1] = salt;
                    args[0] = password;
                    // Key 2049485142 caches this overload's method, and the result is cast to
                    // byte[] inside the try.
                    Object method = ReflectionCache.methodCache.get(2049485142);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) View.getDefaultSize(0, 0),
                                (ViewConfiguration.getTouchSlop() >> 8) + 156, Color.red(0) + 22))
                                .getMethod("KMHANZUB", String.class, String.class, String.class, String.class,
                                int.class);
                        ReflectionCache.methodCache.put(2049485142, method);
                    }
                    result = (byte[]) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } else {
                try {
                    Object[] args = new Object[5];
                    args[4] = keyLength;
                    args[3] = version;
                    args[2] = algorithm;
                    args[1] = salt;
                    args[0] = password;
                    Object method = ReflectionCache.methodCache.get(2049485142);
                    if (method == null) {
                        // The second variant derives its loadClass arguments differently but looks
                        // up the same signature under the same key.
                        char first = (char) (ImageFormat.getBitsPerPixel(0) + 1);
                        int second = KeyEvent.keyCodeFromString("") + 156;
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        method = ((Class) ReflectionCache.loadClass(first, second,
                                23 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)))
                                .getMethod("KMHANZUB", String.class, String.class, String.class, String.class,
                                int.class);
                        ReflectionCache.methodCache.put(2049485142, method);
                    }
                    result = (byte[]) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    int fail = 71 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int after = callCounter;
            // ((after | 0xd) << 1) - (after ^ 0xd) equals after + 13. With callCounter 0 this
            // gives 13.
            int following = ((after | 0xd) << 1) - (after ^ 0xd);
            lastCallCounter = following % 128;
            // An odd following yields 0, so this block is skipped and result is returned below. 13
            // takes that route.
            if ((following % 2 != 0 ? 0 : flag) != 0) {
                try {
                    int fail = 42 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Byte-array decrypt with keyLength; the parity of callCounter + 45 decides whether the first
     * lookup variant returns directly.
     */
    public byte[] decrypt(byte[] keyBytes, byte[] salt, String algorithm, byte[] iv, int keyLength) {
        try {
            // next is callCounter + 45. With callCounter 0 it is 45, which is odd, so marker is
            // 32.
            int next = callCounter + 46 - 1;
            lastCallCounter = next % 128;
            int marker = next % 2 == 0 ? 7 : 32;
            Class byteArray = byte[].class;
            // Marker 32 (odd next) enters this block, runs the lookup and call, updates the
            // counter again and returns the result.
            if (marker != 7) {
                byte[] result;
                try {
                    Object[] args = new Object[5];
                    args[4] = keyLength;
                    args[3] = iv;
                    args[2] = algorithm;
                    args[1] = salt;
                    args[0] = keyBytes;
                    // Key -531022834 holds the method taking byte[], byte[], String, byte[], int.
                    Object method = ReflectionCache.methodCache.get(-531022834);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) TextUtils.getOffsetAfter("", 0),
                                -16777060 - Color.rgb(0, 0, 0), 21 - TextUtils.indexOf("", '0', 0)))
                                .getMethod("SHZKWGZW", byteArray, byteArray, String.class, byteArray, int.class);
                        ReflectionCache.methodCache.put(-531022834, method);
                    }
                    result = (byte[]) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int after = callCounter;
                // (after ^ 0x19) + twice (after & 0x19) equals after + 25. With callCounter 0,
                // lastCallCounter becomes 25.
                int following = (after ^ 0x19) + ((after & 0x19) << 1);
                lastCallCounter = following % 128;
                int afterParity = following % 2;
                return result;
            }
            try {
                Object[] args = new Object[5];
                args[4] = keyLength;
                args[3] = iv;
                args[2] = algorithm;
                args[1] = salt;
                args[0] = keyBytes;
                // Same key as the first block, so only the first lookup of either variant calls
                // loadClass.
                Object method = ReflectionCache.methodCache.get(-531022834);
                if (method == null) {
                    char first = (char) Color.alpha(0);
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    method = ((Class) ReflectionCache.loadClass(first,
                            (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 157,
                            22 - (ViewConfiguration.getDoubleTapTimeout() >> 16)))
                            .getMethod("SHZKWGZW", byteArray, byteArray, String.class, byteArray, int.class);
                    ReflectionCache.methodCache.put(-531022834, method);
                }
                byte[] result = (byte[]) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Four-string decrypt with a single lookup path; the counter updates around the call do not
     * affect which method is invoked.
     */
    public byte[] decrypt(String password, String salt, String algorithm, String version) {
        try {
            // With callCounter 0, next is 77 and lastCallCounter becomes 77.
            int next = callCounter + 77;
            lastCallCounter = next % 128;
            int parity = next % 2;
            byte[] result;
            try {
                Object[] args = new Object[4];
                args[3] = version;
                args[2] = algorithm;
                args[1] = salt;
                args[0] = password;
                // Key 1428072303 caches the four-String method returning byte[].
                Object method = ReflectionCache.methodCache.get(1428072303);
                if (method == null) {
                    char first = (char) View.MeasureSpec.getMode(0);
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    method = ((Class) ReflectionCache.loadClass(first,
                            156 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                            (ViewConfiguration.getJumpTapTimeout() >> 16) + 22))
                            .getMethod("KMHANZUB", String.class, String.class, String.class, String.class);
                    ReflectionCache.methodCache.put(1428072303, method);
                }
                result = (byte[]) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int after = callCounter;
            int masked = after & 0x1b;
            int combined = after ^ 0x1b | masked;
            // masked | combined is after | 0x1b, and combined ^ masked is after ^ 0x1b, so
            // following is twice (after | 0x1b) minus (after ^ 0x1b), which is after + 27.
            int following = ((masked | combined) << 1) - (combined ^ masked);
            lastCallCounter = following % 128;
            int afterParity = following % 2;
            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Byte-array decrypt without keyLength, using a single lookup path keyed 1960693687.
     */
    public byte[] decrypt(byte[] keyBytes, byte[] salt, String algorithm, byte[] iv) {
        try {
            Class byteArray = byte[].class;
            int current = callCounter;
            // Subtracting ~y and 1 adds y, where y is twice current & 0x71. So next is (current ^
            // 0x71) + y, which is current + 113.
            int next = (current ^ 0x71) - ~((current & 0x71) << 1) - 1;
            lastCallCounter = next % 128;
            int parity = next % 2;
            byte[] result;
            try {
                Object[] args = new Object[4];
                args[3] = iv;
                args[2] = algorithm;
                args[1] = salt;
                args[0] = keyBytes;
                Object method = ReflectionCache.methodCache.get(1960693687);
                if (method == null) {
                    char first = (char) ExpandableListView.getPackedPositionGroup(0L);
                    float complexToFloat = TypedValue.complexToFloat(0);
                    method = ((Class) ReflectionCache.loadClass(first,
                            156 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                            22 - TextUtils.getTrimmedLength("")))
                            .getMethod("SHZKWGZW", byteArray, byteArray, String.class, byteArray);
                    ReflectionCache.methodCache.put(1960693687, method);
                }
                // The target takes byte[], byte[], String, byte[] in the order args was filled,
                // and its result is cast to byte[].
                result = (byte[]) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int after = callCounter;
            // Twice (after | 0x57) minus (after ^ 0x57) equals after + 87.
            int following = ((after | 0x57) << 1) - (after ^ 0x57);
            lastCallCounter = following % 128;
            int afterParity = following % 2;
            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Passes a public key string and a message string to a static method that returns a
     * JSONObject, and returns it when the second counter update comes out odd.
     */
    public JSONObject RSA_encrypt(String publicKey, String message) {
        try {
            int current = callCounter;
            int low = current & 0x41;
            int high = -(-(current | 0x41));
            // low | high is current | 0x41, and high ^ low is current ^ 0x41, so next is current +
            // 65.
            int next = ((low | high) << 1) - (high ^ low);
            lastCallCounter = next % 128;
            int parity = next % 2;
            int zero;
            JSONObject result;
            try {
                Object[] args = new Object[2];
                args[1] = message;
                // zero is assigned before anything in the try can fail. Because the catch always
                // throws, the compiler sees zero as definitely assigned at the later parity test.
                zero = 0;
                args[0] = publicKey;
                // Key -191983018 caches the two-String method for this overload.
                Object method = ReflectionCache.methodCache.get(-191983018);
                if (method == null) {
                    method = ((Class) ReflectionCache.loadClass((char) ((byte) KeyEvent.getModifierMetaStateMask() + 1),
                            TextUtils.lastIndexOf("", '0') + 157, 21 - TextUtils.indexOf("", '0', 0, 0)))
                            .getMethod("MCJXFLTI", String.class, String.class);
                    ReflectionCache.methodCache.put(-191983018, method);
                }
                result = (JSONObject) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int after = callCounter;
            int masked = after & 0x4d;
            // masked - ~z - 1 equals masked + z, where z = after | 0x4d, so following is after +
            // 77. With callCounter 0 it is 77.
            int following = masked - ~(after ^ 0x4d | masked) - 1;
            lastCallCounter = following % 128;
            // An odd following gives 1, which matches, so result is returned. 77 takes this
            // return.
            if ((following % 2 != 0 ? 1 : zero) == 1) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Byte-array message variant of RSA_encrypt; the parity of the updated lastCallCounter picks
     * between two lookups sharing key 1510760377.
     */
    public JSONObject RSA_encrypt(String publicKey, byte[] message) {
        try {
            int current = lastCallCounter;
            // -(-y) is y, and subtracting ~y and 1 adds y, so next is (current ^ 0x23) plus twice
            // (current & 0x23), which is current + 35. From lastCallCounter 1 it is 36.
            int next = (current ^ 0x23) - ~-(-((current & 0x23) << 1)) - 1;
            callCounter = next % 128;
            int marker = next % 2 != 0 ? 52 : 18;
            Class byteArray = byte[].class;
            // An even next gives marker 18, which enters this block and returns. 36 does so. An
            // odd next gives 52 and falls through to the second variant.
            if (marker != 52) {
                try {
                    Object[] args = new Object[2];
                    args[1] = message;
                    args[0] = publicKey;
                    // Key 1510760377 is distinct from the String-message overload's key because
                    // the second parameter type differs.
                    Object method = ReflectionCache.methodCache.get(1510760377);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                156 - View.combineMeasuredStates(0, 0),
                                (android.os.Process.getThreadPriority(0) + 20 >> 6) + 22))
                                .getMethod("MCJXFLTI", String.class, byteArray);
                        ReflectionCache.methodCache.put(1510760377, method);
                    }
                    return (JSONObject) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            try {
                Object[] args = new Object[2];
                args[1] = message;
                args[0] = publicKey;
                // Same key as the first block, so a lookup cached by either variant is reused
                // here.
                Object method = ReflectionCache.methodCache.get(1510760377);
                if (method == null) {
                    char first = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                    int second = 156 - TextUtils.getOffsetBefore("", 0);
                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                    method = ((Class) ReflectionCache.loadClass(first, second,
                            23 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)))
                            .getMethod("MCJXFLTI", String.class, byteArray);
                    ReflectionCache.methodCache.put(1510760377, method);
                }
                JSONObject result = (JSONObject) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // unchanged whatever its type. At the call sites T is inferred as RuntimeException, so no
        // throws clause is required.
        throw (T) thrown;
    }
}
