/*
 * Builds the SDK's service objects around the host Application, which it finds by calling a static
 * method on a class whose names come from decodeString. The static initializer sets the round keys
 * through initKeys before its own decodeString call. decodeString mixes the input two characters
 * at a time over 16 rounds, calling round and cursor methods resolved by reflection and cached in
 * ReflectionCache.cache, and returns its text in slot 0 of an array. Static counter pairs change
 * along the way; their parities choose branches.
 */
package br.com.brilerel.haven;

import LanleRex.DecodeCursor;
import LanleRex.ReflectionCache;

import android.app.Application;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import br.com.brilerel.haven.deviceprofiling.DeviceProfiling;
import br.com.brilerel.haven.deviceprofiling.enums.EnvTypes;

import java.lang.reflect.Method;

public class LanleRex_2 {
// Control-flow counters
private static int mixState = 1;
/**
 * mixState stays odd and mixCounter even, because each assignment adds an odd constant to the
 * other, starting from 1 and 0, and mod 128 keeps parity.
 */
private static int mixCounter;
/**
 * By the same reasoning decodeIndex stays even and decodeStep odd, so decodeString always reads a
 * pair as position and position + 1.
 */
private static int decodeIndex = 0;
private static int decodeStep = 1;
public HavenCrypto Crypto;
public HavenSteganography Stego;
public HavenStorage Storage;
public HavenHSE HSE;
public HavenInfo DeviceInfo;
public HavenRiskAnalysis RiskAnalysis;
public DeviceProfiling DeviceProfiling;


    /**
     * Creates the sdk environment
     *
     * @param expectedEnvironmentType is the environment that you expect to see in Device Profiling.
     *
     * @throws Exception When the sdk cannot find a target application
     */
public LanleRex_2(EnvTypes expectedEnvironmentType) throws Exception {
        // Resolved first because every service but Crypto and Stego takes it; a failed lookup
        // throws before any field is set.
        Application application = findApplicationWithContext();
        Crypto = new HavenCrypto();
        Stego = new HavenSteganography();
        Storage = new HavenStorage(application);
        HSE = new HavenHSE(application);
        DeviceInfo = new HavenInfo(application);
        RiskAnalysis = new HavenRiskAnalysis(application);

        // DeviceProfiling is built last and given this, so the other public fields are already
        // assigned when it receives the instance.
        if (expectedEnvironmentType == null) {
            DeviceProfiling = new DeviceProfiling(application, this);
        } else {
            DeviceProfiling = new DeviceProfiling(application, this , expectedEnvironmentType);
        }
}

    /**
     * Creates the sdk environment using the default expected environment type
     *
     * @throws Exception When the sdk cannot find a target application
     */
public LanleRex_2() throws Exception {
        Application application = findApplicationWithContext();
        Crypto = new HavenCrypto();
        Stego = new HavenSteganography();
        Storage = new HavenStorage(application);
        HSE = new HavenHSE(application);
        DeviceInfo = new HavenInfo(application);
        RiskAnalysis = new HavenRiskAnalysis(application);
        DeviceProfiling = new DeviceProfiling(application, this);
}

public static boolean isSdkInitialized(){
        int state = mixState + 73;
        mixCounter = state % 128;
        // mixState is odd, so this returns true; after class initialization mixState is 7, state =
        // 80.
        return state % 2 == 0;
}

private static Application findApplicationWithContext() throws Exception {
        int state = mixCounter + 83;
        mixState = state % 128;

        // Looks up the application by reflection, using a decoded class name and method name
        int classNameLength = Color.blue(0) + 22;
        // Color.blue(0) is 0, so 22 decoded characters form the class name.
        Object[] className = new Object[1];
        decodeString("", classNameLength, className);
        Class<?> applicationOwner = Class.forName(((String) className[0]).intern());

        float minVolume = AudioTrack.getMinVolume();
        // Positive, zero or negative AudioTrack.getMinVolume() gives lengths 20, 21 or 22.
        int methodNameLength = 21 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] methodName = new Object[1];
        decodeString("", methodNameLength, methodName);
        // The lookup wants a public no-argument method; invoking it with a null receiver requires
        // it to be static, and a non-Application result fails the cast.
        Application application = (Application) applicationOwner
                .getMethod(((String) methodName[0]).intern())
                .invoke(null, (Object[]) null);

        state = mixCounter + 77;
        mixState = state % 128;

        // mixCounter is even, so state is odd and the application is returned.
        if (state % 2 != 0) {
            return application;
        }
        throw null;
}

@Override
protected Object clone() throws CloneNotSupportedException {
    int state = mixState + 63;
    mixCounter = state % 128;
    // Object.clone throws CloneNotSupportedException here, as the class does not implement
    // Cloneable.
    Object obj = super.clone();
    mixState = (mixCounter + 43) % 128;
    return obj;
}

// Decodes an obfuscated string two characters at a time, 16 rounds per pair
private static void decodeString(String promov, int destinationLength,
                                 Object[] decodedString) {
    try {
        Object decode_byte;
        if (promov != null) {
            int state = decodeIndex + 109;
            decodeStep = state % 128;
            decode_byte = promov.toCharArray();
        } else {
            decode_byte = promov;
        }
        char[] data = (char[]) decode_byte;

        DecodeCursor decodeByte = new DecodeCursor();
        char[] decrypted = new char[data.length];
        decodeByte.position = 0;
        char[] diff = new char[2];

        // Decode
        while (decodeByte.position < data.length) {
            int state = decodeIndex + 121;
            decodeStep = state % 128;
            // sum restarts at 58224 for each pair and falls by 40503 per round, to 58224 - 16 *
            // 40503 = -589824 after the last.
            int sum = 58224;

            if (state % 2 == 0) {
                diff[0] = data[decodeByte.position];
                diff[1] = data[decodeByte.position * 1];
            } else {
                diff[0] = data[decodeByte.position];
                diff[1] = data[decodeByte.position + 1];
            }

            for (int r = 0; r < 16; r++) {
                int roundState = decodeStep + 49;
                decodeIndex = roundState % 128;

                char right = diff[1];
                char left = diff[0];
                // + binds tighter than ^, so this is (left + sum) XOR ((left << 4) + k), where k
                // is the low 16 bits of keyA XOR the long constant.
                int mixed = left + sum ^ (left << 4) + (char) (int) (keyA ^ 0xfb9a332f0d63d97bL);
                int shifted = left >>> 5;
                char roundKey = keyB;
                char newRight;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) roundKey;
                    args[2] = shifted;
                    args[1] = mixed;
                    args[0] = (int) right;
                    // The four-int round function is cached under a fixed key; the first use
                    // resolves and stores it, so later rounds and calls skip resolveClass.
                    Object method = ReflectionCache.cache.get(-104109052);
                    if (method == null) {
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        method = ((Class<?>) ReflectionCache.resolveClass((char) (53999
                                - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)),
                                564 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                23 - (android.os.Process.myPid() >> 22)))
                                .getMethod("", int.class, int.class, int.class, int.class);
                        ReflectionCache.cache.put(-104109052, method);
                    }
                    newRight = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    // Method.invoke wraps failures in InvocationTargetException; rethrowing its
                    // cause surfaces the round function's own exception.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                diff[1] = newRight;

                char currentLeft = diff[0];
                // Uses the right character just computed, so the two half-rounds must run in this
                // order.
                int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (keyD ^ 0xfb9a332f0d63d97bL);
                int shiftedRight = newRight >>> 5;
                char secondKey = keyC;
                char newLeft;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) secondKey;
                    args[2] = shiftedRight;
                    args[1] = mixedRight;
                    args[0] = (int) currentLeft;
                    Object method = ReflectionCache.cache.get(-104109052);
                    if (method == null) {
                        char classKey = (char) (ImageFormat.getBitsPerPixel(0) + 54000);
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        method = ((Class<?>) ReflectionCache.resolveClass(classKey,
                                564 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                Gravity.getAbsoluteGravity(0, 0) + 23))
                                .getMethod("", int.class, int.class, int.class, int.class);
                        ReflectionCache.cache.put(-104109052, method);
                    }
                    newLeft = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                diff[0] = newLeft;
                sum -= 40503;
            }

            decrypted[decodeByte.position] = diff[0];
            decrypted[decodeByte.position + 1] = diff[1];

            // Advances the cursor to the next pair
            try {
                // decodeByte.position changes nowhere else in this loop, so this call must move it
                // for the loop to end.
                Object[] args = new Object[2];
                args[1] = decodeByte;
                args[0] = decodeByte;
                Object method = ReflectionCache.cache.get(-12933241);
                if (method == null) {
                    char classKey = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    method = ((Class<?>) ReflectionCache.resolveClass(classKey,
                            519 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                            23 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)))
                            .getMethod("", Object.class, Object.class);
                    ReflectionCache.cache.put(-12933241, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            int endState = decodeStep + 33;
            decodeIndex = endState % 128;
        }
        // Keeps the first destinationLength characters; a larger length makes the String
        // constructor throw, which leaves through rethrow.
        decodedString[0] = new String(decrypted, 0, destinationLength);
    } catch (Throwable undeclared) {
        throw rethrow(undeclared);
    }
}

private static final String decodedKey;

static {
    mixState = 1;
    // Must precede decodeString, because every round reads keyA to keyD, which stay 0 until
    // initKeys runs.
    initKeys();

    // MeasureSpec.getSize(0) is 0, so three characters are kept.
    int keyLength = View.MeasureSpec.getSize(0) + 3;
    Object[] decoded = new Object[1];
    decodeString("", keyLength, decoded);
    decodedKey = ((String) decoded[0]).intern();
    // mixCounter is still 0, so mixState ends at 7.
    int state = mixCounter + 7;
    mixState = state % 128;
}

static void initKeys() {
    keyD = (char) 49966;
    keyB = (char) 4556;
    keyA = (char) 11426;
    keyC = (char) 57910;
}

// Rethrows any throwable without declaring it
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
}

    /**
     * Having no initializers, these keep the values initKeys set during static initialization.
     */
    private static char keyD, keyB, keyA, keyC;
}
