package br.com.brilerel.haven.deviceprofiling.featureflag;

import LanleRex.Cursor;
import LanleRex.ReflectionCache;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureFlagJSONSample {
    private static final String DECODED_CONSTANT;

    public static JSONObject byModulesJSONObject( boolean state ) {
        JSONObject featureFlag = new JSONObject();
        int zero;
        try{
            zero = 0;
            int keyLength = TextUtils.indexOf("", '0', 0) + 5;
            Object[] keyResult = new Object[1];
            decodeString("", keyLength, keyResult);
            String key = ((String) keyResult[0]).intern();
            int valueLength = 7 - android.os.Process.getGidForName("");
            Object[] valueResult = new Object[1];
            decodeString("", valueLength, valueResult);
            featureFlag.put(key, ((String) valueResult[0]).intern());
            int length2 = 3 - TextUtils.getTrimmedLength("");
            Object[] result2 = new Object[1];
            decodeString("", length2, result2);
            featureFlag.put(((String) result2[0]).intern(), state);
            int length3 = 14 - View.MeasureSpec.getMode(0);
            Object[] result3 = new Object[1];
            decodeString("", length3, result3);
            featureFlag.put(((String) result3[0]).intern(), state);
            int length4 = 12 - (android.os.Process.myTid() >> 22);
            Object[] result4 = new Object[1];
            decodeString("", length4, result4);
            featureFlag.put(((String) result4[0]).intern(), state);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int length5 = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 8;
            Object[] result5 = new Object[1];
            decodeString("", length5, result5);
            featureFlag.put(((String) result5[0]).intern(), state);
            int length6 = Color.red(0) + 6;
            Object[] result6 = new Object[1];
            decodeString("", length6, result6);
            featureFlag.put(((String) result6[0]).intern(), state);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int length7 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 23;
            Object[] result7 = new Object[1];
            decodeString("", length7, result7);
            featureFlag.put(((String) result7[0]).intern(), state);
        }
        catch(JSONException e){
            throw new RuntimeException(e);
        }
        int index = stateIndex;
        int next = index + 39;
        stateSeed = next % 128;
        int parity = next % 2;
        int next2 = index + 97;
        stateSeed = next2 % 128;
        if ((next2 % 2 != 0 ? 1 : zero) == 0) {
            return featureFlag;
        }
        try {
            ((FeatureFlagJSONSample) null).superHashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Opaque-predicate state
    private static int decodeSeed;
    private static int decodeIndex = 1;
    private static int stateSeed;
    private static int stateIndex;
    // Cipher key parts, set by periodicI()
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    static {
        stateIndex = 1;
        FeatureFlagJSONSample.periodicI();
        int i = 21 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] result = new Object[1];
        FeatureFlagJSONSample.decodeString("", i, result);
        DECODED_CONSTANT = ((String) result[0]).intern();
        int r1 = stateSeed + 81;
        stateIndex = r1 % 128;
        if ((r1 % 2 != 0 ? 0 : 1) != 0) {
            try {
                int unused = 78 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    // Decodes the given characters two at a time in 16 reflective rounds and stores the first
    // length characters of the result in result[0]
    private static void decodeString(String encoded, int length, Object[] result) {
        try {
            int counter = decodeIndex + 109;
            decodeSeed = counter % 128;
            int parity = counter % 2;
            char[] charsLoc = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            Cursor cursor = new Cursor();
            char[] helper = new char[charsLoc.length];
            cursor.index = 0;
            char[] array = new char[2];
            counter = decodeSeed + 65;
            label1:
            while (true) {
                decodeIndex = counter % 128;
                int loopParity = counter % 2;
                if ((cursor.index < charsLoc.length ? 1 : 0) != 0) {
                    array[0] = charsLoc[cursor.index];
                    array[1] = charsLoc[cursor.index + 1];
                    int sum = 58224;
                    int round = 0;
                    while (true) {
                        if ((round < 16 ? 0 : 1) != 0) {
                            helper[cursor.index] = array[0];
                            helper[cursor.index + 1] = array[1];
                            try {
                                Object[] object = new Object[2];
                                object[1] = cursor;
                                object[0] = cursor;
                                Object advance = ReflectionCache.cache.get(-12933241);
                                if (advance == null) {
                                    advance = ((Class) ReflectionCache.resolveClass((char) Drawable.resolveOpacity(0, 0),
                                            518 - View.resolveSize(0, 0), Color.alpha(0) + 23))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.cache.put(-12933241, advance);
                                }
                                ((Method) advance).invoke(null, object);
                            } catch (Throwable th5) {
                                Throwable cause3 = th5.getCause();
                                if (cause3 != null) {
                                    throw cause3;
                                }
                                throw th5;
                            }
                            counter = decodeSeed + 119;
                            continue label1;
                        }
                        char right = array[1];
                        char left = array[0];
                        int mixed = left + sum ^ (left << 4) + (char) (int) (keyB ^ 0xfb9a332f0d63d97bL);
                        int shifted = left >>> 5;
                        char roundKey = keyD;
                        char newRight;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) roundKey;
                            args[2] = shifted;
                            args[1] = mixed;
                            args[0] = (int) right;
                            Object invoke = ReflectionCache.cache.get(-104109052);
                            if (invoke == null) {
                                char classKey = (char) (53999 - (ViewConfiguration.getTapTimeout() >> 16));
                                int classOffset = 564 - Color.alpha(0);
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                invoke = ((Class) ReflectionCache.resolveClass(classKey, classOffset,
                                        (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 23))
                                        .getMethod("", int.class, int.class, int.class, int.class);
                                ReflectionCache.cache.put(-104109052, invoke);
                            }
                            newRight = (Character) ((Method) invoke).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        array[1] = newRight;
                        char oldLeft = array[0];
                        int mixed2 = newRight + sum ^ (newRight << 4) + (char) (int) (keyC ^ 0xfb9a332f0d63d97bL);
                        int shifted2 = newRight >>> 5;
                        char roundKey2 = keyA;
                        char newLeft;
                        try {
                            Object[] args2 = new Object[4];
                            args2[3] = (int) roundKey2;
                            args2[2] = shifted2;
                            args2[1] = mixed2;
                            args2[0] = (int) oldLeft;
                            Object invoke2 = ReflectionCache.cache.get(-104109052);
                            if (invoke2 == null) {
                                invoke2 = ((Class) ReflectionCache.resolveClass((char) (Color.red(0) + 53999),
                                        564 - TextUtils.getCapsMode("", 0, 0), 23 - View.getDefaultSize(0, 0)))
                                        .getMethod("", int.class, int.class, int.class, int.class);
                                ReflectionCache.cache.put(-104109052, invoke2);
                            }
                            newLeft = (Character) ((Method) invoke2).invoke(null, args2);
                        } catch (Throwable e2) {
                            Throwable cause2 = e2.getCause();
                            if (cause2 != null) {
                                throw cause2;
                            }
                            throw e2;
                        }
                        array[0] = newLeft;
                        sum -= 40503;
                        round++;
                    }
                }
                result[0] = new String(helper, 0, length);
                return;
            }
        }
        catch(Throwable th){
            throw rethrow(th);
        }
    }


    static void periodicI() {
        keyC = '\uf5c4';
        keyD = '\u7d86';
        keyB = '\u7bb8';
        keyA = '\uc4c7';
    }

    // Lets checked throwables pass through methods without a throws clause
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
