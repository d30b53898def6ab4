package LanleRex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CameraInfoCollector {
    // Counters used by the string decoder's opaque branches
    private static int decodeCounter;
    private static int decodeState = 1;
    // Counters used by the instance methods' opaque branches
    private static int branchCounter;
    private static int keyInt;
    private static char keyChar;
    private static long keyLong;
    private static String heightKey;
    private static String widthKey;
    private static String areaKey;
    private static String countKey;
    private static String flashKey;
    private static int branchState;
    private JSONObject info;
    private Context appContext;

    static {
        branchState = 1;
        initKeys();

        char heightKeySelector = (char) (36034 - (ViewConfiguration.getScrollFriction() > 0.0F ? 1 : (ViewConfiguration.getScrollFriction() == 0.0F ? 0 : -1)));
        int heightKeyStartIndex = TextUtils.getTrimmedLength("");
        final String[] heightKeyChars = new String[1];
        decodeString(heightKeySelector, "", heightKeyStartIndex, "\u0000\u0000\u0000\u0000", "", heightKeyChars);
        heightKey = heightKeyChars[0].intern();

        char widthKeySelector = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 18898);
        int widthKeyStartIndex = ViewConfiguration.getScrollBarSize() >> 8;
        final String[] widthKeyChars = new String[1];
        decodeString(widthKeySelector, "", widthKeyStartIndex, "\u0000\u0000\u0000\u0000", "", widthKeyChars);
        widthKey = widthKeyChars[0].intern();

        char areaKeySelector = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 31429);
        int areaKeyStartIndex = ViewConfiguration.getTapTimeout() >> 16;
        final String[] areaKeyChars = new String[1];
        decodeString(areaKeySelector, "", areaKeyStartIndex, "\u0000\u0000\u0000\u0000", "", areaKeyChars);
        areaKey = areaKeyChars[0].intern();

        char countKeySelector = (char) (18023 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
        int countKeyStartIndex = Color.red(0);
        final String[] countKeyChars = new String[1];
        decodeString(countKeySelector, "", countKeyStartIndex, "\u0000\u0000\u0000\u0000", "", countKeyChars);
        countKey = countKeyChars[0].intern();

        char flashKeySelector = (char) ((AudioTrack.getMaxVolume() > 0.0F ? 1 : (AudioTrack.getMaxVolume() == 0.0F ? 0 : -1)) + 36720);
        int flashKeyStartIndex = (ViewConfiguration.getMaximumFlingVelocity() >> 16) - 254467536;
        final String[] flashKeyChars = new String[1];
        decodeString(flashKeySelector, "", flashKeyStartIndex, "\u0000\u0000\u0000\u0000", "", flashKeyChars);
        flashKey = flashKeyChars[0].intern();

        int step = branchCounter + 87;
        branchState = step % 128;
        if ((step % 2 == 0 ? 18 : 37) != 37) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public CameraInfoCollector(Context context) {
        this.appContext = context;
        collectCameraInfo();
    }

    public void collectCameraInfo() {
        try {
            done: {
                Exception failure;
                failed: {
                    CameraManager systemService;
                    String[] cameraIdList;
                    int indexN;
                    try {
                        this.info = new JSONObject();
                        Context context = appContext;
                        char serviceSeed = (char) (22392 - (ViewConfiguration.getLongPressTimeout() >> 16));
                        int serviceOffset = TextUtils.indexOf("", '0', 0) + 1;
                        final String[] serviceName = new String[1];
                        decodeString(serviceSeed, "", serviceOffset, "\u0000\u0000\u0000\u0000", "", serviceName);
                        systemService = (CameraManager) context.getSystemService(serviceName[0].intern());
                        cameraIdList = systemService.getCameraIdList();
                        if ((cameraIdList.length <= 0 ? 72 : 20) == 72) {
                            JSONObject flashJson = this.info;
                            char flashSeed = (char) (36721 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                            int flashOffset = -254467536 - (android.os.Process.myPid() >> 22);
                            final String[] flashName = new String[1];
                            decodeString(flashSeed, "", flashOffset, "\u0000\u0000\u0000\u0000", "", flashName);
                            String flashName2 = flashName[0].intern();
                            char flashValueSeed = (char) (TextUtils.indexOf("", '0', 0, 0) + 65508);
                            int flashValueOffset = KeyEvent.normalizeMetaState(0);
                            final String[] flashValue = new String[1];
                            decodeString(flashValueSeed, "", flashValueOffset, "\u0000\u0000\u0000\u0000", "", flashValue);
                            flashJson.put(flashName2, flashValue[0].intern());

                            JSONObject countJson = this.info;
                            char countSeed = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 18023);
                            int countOffset = android.os.Process.myPid() >> 22;
                            final String[] countName = new String[1];
                            decodeString(countSeed, "", countOffset, "\u0000\u0000\u0000\u0000", "", countName);
                            countJson.put(countName[0].intern(), 0);

                            JSONObject areaJson = this.info;
                            char areaSeed = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 31430);
                            int areaOffset = ViewConfiguration.getScrollBarSize() >> 8;
                            final String[] areaName = new String[1];
                            decodeString(areaSeed, "", areaOffset, "\u0000\u0000\u0000\u0000", "", areaName);
                            String areaName2 = areaName[0].intern();
                            char areaValueSeed = (char) (-16711709 - Color.rgb(0, 0, 0));
                            int areaValueOffset = TextUtils.indexOf("", '0', 0) + 1;
                            final String[] areaValue = new String[1];
                            decodeString(areaValueSeed, "", areaValueOffset, "\u0000\u0000\u0000\u0000", "", areaValue);
                            areaJson.put(areaName2, areaValue[0].intern());

                            JSONObject widthJson = this.info;
                            float length = PointF.length(0.0F, 0.0F);
                            char widthSeed = (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 18897);
                            int widthOffset = ExpandableListView.getPackedPositionChild(0L) + 1;
                            final String[] widthName = new String[1];
                            decodeString(widthSeed, "", widthOffset, "\u0000\u0000\u0000\u0000", "", widthName);
                            widthJson.put(widthName[0].intern(), 0);

                            JSONObject heightJson = this.info;
                            char heightSeed = (char) (36033 - (ViewConfiguration.getTouchSlop() >> 8));
                            int heightOffset = Color.blue(0);
                            final String[] heightName = new String[1];
                            decodeString(heightSeed, "", heightOffset, "\u0000\u0000\u0000\u0000", "", heightName);
                            heightJson.put(heightName[0].intern(), 0);
                            break done;
                        }
                        indexN = 0;
                    } catch (Exception e1) {
                        failure = e1;
                        break failed;
                    }
                    while (true) {
                        try {
                            if (indexN >= cameraIdList.length) {
                                break done;
                            }
                        } catch (Exception e1) {
                            failure = e1;
                            break;
                        }
                        int step = branchCounter + 83;
                        branchState = step % 128;
                        int parity = step % 2;
                        try {
                            if (parity != 0) {
                                CameraCharacteristics cameraCharacteristics = systemService.getCameraCharacteristics(cameraIdList[indexN]);
                                // 0 is the front-facing lens
                                if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING).intValue() == 0) {
                                    recordLargestSize(cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                                            .getOutputSizes(SurfaceTexture.class));
                                    boolean hasFlash = hasFlashSupport();
                                    JSONObject flashJson = this.info;
                                    char flashSeed = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 36721);
                                    int flashOffset = TextUtils.getOffsetAfter("", 0) - 254467536;
                                    final String[] flashName = new String[1];
                                    decodeString(flashSeed, "", flashOffset, "\u0000\u0000\u0000\u0000", "", flashName);
                                    flashJson.put(flashName[0].intern(), hasFlash);
                                    JSONObject countJson = this.info;
                                    char countSeed = (char) (Color.alpha(0) + 18023);
                                    int offsetBefore = TextUtils.getOffsetBefore("", 0);
                                    final String[] countName = new String[1];
                                    decodeString(countSeed, "", offsetBefore, "\u0000\u0000\u0000\u0000", "", countName);
                                    countJson.put(countName[0].intern(), cameraIdList.length);
                                }
                                indexN++;
                                continue;
                            }
                            systemService.getCameraCharacteristics(cameraIdList[indexN])
                                    .get(CameraCharacteristics.LENS_FACING).intValue();
                        } catch (Exception e1) {
                            failure = e1;
                            break;
                        }
                        try {
                            try {
                                throw null;
                            } catch (Exception e1) {
                                failure = e1;
                                break;
                            }
                        } catch (Throwable e1) {
                            throw e1;
                        }
                    }
                }
                String message = failure.getMessage();
                Throwable thrown;
                try {
                    Object[] args = {message};
                    Object cached = ReflectionRegistry.cache.get(1186002717);
                    if (cached == null) {
                        cached = ((Class) ReflectionRegistry.resolveClass((char) (53999 - (ViewConfiguration.getTapTimeout() >> 16)),
                                (ViewConfiguration.getLongPressTimeout() >> 16) + 564, TextUtils.indexOf("", '0') + 24))
                                .getDeclaredConstructor(String.class);
                        ReflectionRegistry.cache.put(1186002717, cached);
                    }
                    thrown = (Throwable) ((Constructor) cached).newInstance(args);
                } catch (Throwable e2) {
                    Throwable cause = e2.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e2;
                }
                throw thrown;
            }
            int step = branchCounter + 85;
            branchState = step % 128;
            int parity = step % 2;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public JSONObject getCameraInfo() {
        JSONObject json;
        int step = branchState + 109;
        branchCounter = step % 128;
        if ((step % 2 != 0 ? '!' : '\\') != '\\') {
            json = this.info;
            int crash = 85 / 0;
        } else {
            json = this.info;
        }
        return json;
    }

    public int getIntField() {
        int step = branchState + 57;
        branchCounter = step % 128;
        int parity = step % 2 != 0 ? 0 : 1;
        try {
            JSONObject json;
            String name;
            if (parity != 0) {
                json = this.info;
                char seed = (char) (18022 - TextUtils.indexOf("", '0'));
                int offset = android.os.Process.getThreadPriority(0) + 20 >> 6;
                final String[] decoded = new String[1];
                decodeString(seed, "", offset, "\u0000\u0000\u0000\u0000", "", decoded);
                name = decoded[0];
            } else {
                json = this.info;
                char seed = (char) (30219 << TextUtils.indexOf("", ' '));
                int offset = android.os.Process.getThreadPriority(0) - 106 >> 66;
                final String[] decoded = new String[1];
                decodeString(seed, "", offset, "\u0000\u0000\u0000\u0000", "", decoded);
                name = decoded[0];
            }
            return json.getInt(name.intern());
        } catch (Exception e2) {
            return 0;
        }
    }

    public long getLongField() {
        int step = branchState + 1;
        branchCounter = step % 128;
        int parity = step % 2;
        long value;
        try {
            JSONObject json = this.info;
            char seed = (char) (18896 - TextUtils.lastIndexOf("", '0', 0));
            int offset = ViewConfiguration.getLongPressTimeout() >> 16;
            final String[] decoded = new String[1];
            decodeString(seed, "", offset, "\u0000\u0000\u0000\u0000", "", decoded);
            value = json.getLong(decoded[0].intern());
        } catch (Exception e2) {
            return 0L;
        }
        int nextStep = branchCounter + 65;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    public long getUptimeLongField() {
        int step = branchCounter + 103;
        branchState = step % 128;
        int parity = step % 2;
        long value;
        try {
            JSONObject json = this.info;
            char seed = (char) (-16741183 - Color.rgb(0, 0, 0));
            long uptimeMillis = SystemClock.uptimeMillis();
            int offset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1;
            final String[] decoded = new String[1];
            decodeString(seed, "", offset, "\u0000\u0000\u0000\u0000", "", decoded);
            value = json.getLong(decoded[0].intern());
        } catch (Exception e2) {
            return 0L;
        }
        int nextStep = branchCounter + 41;
        branchState = nextStep % 128;
        if ((nextStep % 2 == 0 ? 60 : 75) == 75) {
            return value;
        }
        try {
            ((CameraInfoCollector) null).superHashCode();
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public boolean hasFlashSupport() {
        int step = branchCounter + 119;
        branchState = step % 128;
        int parity = step % 2;
        found: {
            try {
                if (parity == 0) {
                    PackageManager packageManager = appContext.getPackageManager();
                    char seed = (char) (42926 >>> View.resolveSize(1, 0));
                    int offset = -1305099061 / (ViewConfiguration.getDoubleTapTimeout() + 103);
                    final String[] feature = new String[1];
                    decodeString(seed, "", offset, "\u0000\u0000\u0000\u0000", "", feature);
                    if (packageManager.hasSystemFeature(feature[0].intern())) {
                        return true;
                    }
                } else {
                    PackageManager packageManager = appContext.getPackageManager();
                    char seed = (char) (View.resolveSize(0, 0) + 42926);
                    int offset = -1305099061 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                    final String[] feature = new String[1];
                    decodeString(seed, "", offset, "\u0000\u0000\u0000\u0000", "", feature);
                    if (packageManager.hasSystemFeature(feature[0].intern())) {
                        return true;
                    }
                }
                Context context = appContext;
                float maxVolume = AudioTrack.getMaxVolume();
                char serviceSeed = (char) (22393 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                int serviceOffset = Color.blue(0);
                final String[] serviceName = new String[1];
                decodeString(serviceSeed, "", serviceOffset, "\u0000\u0000\u0000\u0000", "", serviceName);
                CameraManager systemService = (CameraManager) context.getSystemService(serviceName[0].intern());
                String[] cameraIdList = systemService.getCameraIdList();
                for (String cameraId : cameraIdList) {
                    if ((systemService.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
                            .booleanValue() ? 31 : 9) == 31) {
                        break found;
                    }
                }
                return false;
            } catch (Exception e2) {
                throw new RuntimeException(e2);
            }
        }
        int nextStep = branchState + 79;
        branchCounter = nextStep % 128;
        return (nextStep % 2 != 0 ? 42 : 36) == 36;
    }

    private void recordLargestSize(Size[] sizeArr) {
        try {
            new HashMap<>();
            int length = sizeArr.length;
            long largestArea = 0;
            long largestHeight = 0;
            long largestWidth = 0;
            int index = 0;
            while (true) {
                if ((index < length ? (char) 31 : 15) == 31) {
                    int step = branchCounter + 3;
                    branchState = step % 128;
                    int parity = step % 2;
                    Size size = sizeArr[index];
                    long width = (long) size.getWidth();
                    long height = (long) size.getHeight();
                    if ((largestArea < width * height ? '\"' : '%') == '\"') {
                        largestWidth = size.getWidth();
                        int nextStep = branchCounter + 85;
                        branchState = nextStep % 128;
                        int nextParity = nextStep % 2;
                        largestHeight = size.getHeight();
                        largestArea = width * height;
                    }
                    index++;
                } else {
                    JSONObject widthJson = this.info;
                    char widthSeed = (char) (TextUtils.lastIndexOf("", '0') + 18898);
                    float maxVolume = AudioTrack.getMaxVolume();
                    int widthOffset = 1 - (maxVolume > 0.0F ? 1 : (maxVolume == 0.0F ? 0 : -1));
                    final String[] widthName = new String[1];
                    decodeString(widthSeed, "", widthOffset, "\u0000\u0000\u0000\u0000", "", widthName);
                    widthJson.put(widthName[0].intern(), largestWidth);
                    JSONObject heightJson = this.info;
                    char heightSeed = (char) (36033 + View.resolveSizeAndState(0, 0, 0));
                    int heightOffset = -1 - ImageFormat.getBitsPerPixel(0);
                    final String[] heightName = new String[1];
                    decodeString(heightSeed, "", heightOffset, "\u0000\u0000\u0000\u0000", "", heightName);
                    heightJson.put(heightName[0].intern(), largestHeight);
                    JSONObject areaJson = this.info;
                    char areaSeed = (char) (31429 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                    int areaOffset = ViewConfiguration.getScrollBarFadeDuration() >> 16;
                    final String[] areaName = new String[1];
                    decodeString(areaSeed, "", areaOffset, "\u0000\u0000\u0000\u0000", "", areaName);
                    areaJson.put(areaName[0].intern(), largestArea);
                    return;
                }
            }
        } catch (JSONException e2) {
            throw new RuntimeException(e2);
        }
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private static void decodeString(char seed, String input, int shift, String key, String base, Object[] out) {
        try {
            Object baseSource;
            if ((base != null ? 12 : 49) != 12) {
                baseSource = base;
            } else {
                int step = decodeCounter + 25;
                decodeState = step % 128;
                int parity = step % 2;
                baseSource = base.toCharArray();
            }
            char[] baseChars = (char[]) baseSource;
            Object keySource;
            if ((key != null ? 0 : 1) != 1) {
                int step = decodeState + 109;
                decodeCounter = step % 128;
                if ((step % 2 != 0 ? 1 : 0) != 0) {
                    keySource = key.toCharArray();
                    try {
                        int crash = 43 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    keySource = key.toCharArray();
                }
            } else {
                keySource = key;
            }
            char[] keyChars = (char[]) keySource;
            Object inputSource;
            if (input != null) {
                int step = decodeCounter + 75;
                decodeState = step % 128;
                int parity = step % 2;
                inputSource = input.toCharArray();
            } else {
                inputSource = input;
            }
            char[] inputChars = (char[]) inputSource;
            CipherState cipherState = new CipherState();
            int baseLength = baseChars.length;
            char[] baseCopy = new char[baseLength];
            int keyLength = keyChars.length;
            char[] keyCopy = new char[keyLength];
            System.arraycopy(baseChars, 0, baseCopy, 0, baseLength);
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
            baseCopy[0] ^= seed;
            keyCopy[2] += (char) shift;
            int outputLength = inputChars.length;
            char[] output = new char[outputLength];
            cipherState.state = 0;
            int step = decodeCounter + 41;
            decodeState = step % 128;
            int parity = step % 2;
            while (cipherState.state < outputLength) {
                int first;
                try {
                    Object[] args = {cipherState};
                    Object cached = ReflectionRegistry.cache.get(-1110874934);
                    if (cached == null) {
                        cached = ((Class) ReflectionRegistry.resolveClass((char) (Gravity.getAbsoluteGravity(0, 0) + 35984),
                                (ViewConfiguration.getWindowTouchSlop() >> 8) + 426, Drawable.resolveOpacity(0, 0) + 23))
                                .getMethod("", Object.class);
                        ReflectionRegistry.cache.put(-1110874934, cached);
                    }
                    first = (Integer) ((Method) cached).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int second;
                try {
                    Object[] args = {cipherState};
                    Object cached = ReflectionRegistry.cache.get(-926236366);
                    if (cached == null) {
                        char classSeed = (char) ExpandableListView.getPackedPositionType(0L);
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        cached = ((Class) ReflectionRegistry.resolveClass(classSeed,
                                449 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                23 - Color.argb(0, 0, 0, 0))).getMethod("", Object.class);
                        ReflectionRegistry.cache.put(-926236366, cached);
                    }
                    second = (Integer) ((Method) cached).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int mixed = baseCopy[cipherState.state % 4] * 32718;
                char selected = keyCopy[first];
                try {
                    Object[] args = new Object[3];
                    args[2] = (int) selected;
                    args[1] = mixed;
                    args[0] = cipherState;
                    Object cached = ReflectionRegistry.cache.get(-374487904);
                    if (cached == null) {
                        char classSeed = (char) (View.resolveSizeAndState(0, 0, 0) + 53999);
                        int classOffset = (ViewConfiguration.getScrollBarSize() >> 8) + 564;
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        cached = ((Class) ReflectionRegistry.resolveClass(classSeed, classOffset,
                                (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 22))
                                .getMethod("", Object.class, int.class, int.class);
                        ReflectionRegistry.cache.put(-374487904, cached);
                    }
                    ((Method) cached).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int mixed2 = baseCopy[second] * 32718;
                char selected2 = keyCopy[first];
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) selected2;
                    args[0] = mixed2;
                    Object cached = ReflectionRegistry.cache.get(-1140841780);
                    if (cached == null) {
                        cached = ((Class) ReflectionRegistry.resolveClass((char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                                TextUtils.getOffsetBefore("", 0) + 290, KeyEvent.keyCodeFromString("") + 22))
                                .getMethod("", int.class, int.class);
                        ReflectionRegistry.cache.put(-1140841780, cached);
                    }
                    charValue = (Character) ((Method) cached).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                keyCopy[second] = charValue;
                baseCopy[second] = cipherState.current;
                int position = cipherState.state;
                char inputChar = inputChars[cipherState.state];
                output[position] = (char) (int) (baseCopy[second] ^ inputChar ^ (keyLong ^ 0x5d635de1ded534aaL)
                        ^ (int) (keyInt ^ 0x5d635de1ded534aaL) ^ (char) (int) (keyChar ^ 0x5d635de1ded534aaL));
                cipherState.state++;
            }
            out[0] = new String(output);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initKeys() {
        keyLong = 6729325492909192362L;
        keyInt = -556452694;
        keyChar = '\u0a6f';
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
