package br.com.brilerel.haven.deviceprofiling;

import LanleRex.ReflectionCache;
import LanleRex.HardwareProbe;
import LanleRex.TextCipher;
import LanleRex.IndexHolder;
import LanleRex.BlockCipher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import br.com.brilerel.haven.HavenHSE;
import br.com.brilerel.haven.LanleRex_2;
import br.com.brilerel.haven.deviceprofiling.enums.DeviceProfilingErrorCodes;
import br.com.brilerel.haven.deviceprofiling.enums.DeviceProfilingEventType;
import br.com.brilerel.haven.deviceprofiling.enums.DeviceProfilingResponseCodes;
import br.com.brilerel.haven.deviceprofiling.enums.DeviceProfilingState;
import br.com.brilerel.haven.deviceprofiling.enums.EnumHandler;
import br.com.brilerel.haven.deviceprofiling.enums.EnvTypes;
import br.com.brilerel.haven.deviceprofiling.featureflag.CustomConfig;
import br.com.brilerel.haven.deviceprofiling.featureflag.FeatureFlag;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProfiling {
    
    public interface CollectDataCallback {
        
        void onSuccess(EventResponse response);
        
        void onError(Exception e);
    }

    private static int cipherStepA;
    private static int cipherStepB = 1;
    private static int stepSeedA;
    private static int[] keyTable;
    private static long keyLong;
    private static final String encodedNameA;
    private static final String encodedNameB;
    private static final String encodedNameC;
    private static long serverTimeOffset;
    private static boolean initialized;
    private static int stepSeedB = 1;

    private String lastError;
    private DeviceProfilingState state;
    private String sessionId;
    private final String decodedValue;
    long fullInitDuration = 0L, fullCollectDuration = 0L, collectionTimeSpend = 0L;
    int maxRetries = 3, retryBaseDelay = 100, threadCount =  2;
    double jitterRatio = 0.4;
    int retryAttempt = 0;
    private LanleRex_2 sdk;
    Context context;
    private EnvTypes envType;

    static {
        initStaticTables();
        Object[] decoded = new Object[1];
        decodeString("", KeyEvent.normalizeMetaState(0), decoded);
        encodedNameA = ((String) decoded[0]).intern();
        Object[] decoded1 = new Object[1];
        decodeBytes(new int[]{}, (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 36, decoded1);
        encodedNameB = ((String) decoded1[0]).intern();
        Object[] decoded2 = new Object[1];
        decodeString("", android.os.Process.myPid() >> 22, decoded2);
        encodedNameC = ((String) decoded2[0]).intern();
        serverTimeOffset = 0L;
        initialized = false;
        int step = stepSeedA + 91;
        stepSeedB = step % 128;
        if (step % 2 == 0) {
            ((DeviceProfiling) null).superHashCode();
            throw null;
        }
    }
    
    public DeviceProfiling(Context context, LanleRex_2 hse) {
        Object[] decoded = new Object[1];
        decodeBytes(new int[]{}, 5 - (ViewConfiguration.getLongPressTimeout() >> 16), decoded);
        this.decodedValue = ((String) decoded[0]).intern();
        this.sdk = hse;
        this.context = context;
        this.envType = EnumHandler.handleEnvrioment(this.envType);
    }
    
    public DeviceProfiling(Context context, LanleRex_2 hse, EnvTypes envType) {
        Object[] decoded = new Object[1];
        decodeBytes(new int[]{}, (ViewConfiguration.getEdgeSlop() >> 16) + 5, decoded);
        this.decodedValue = ((String) decoded[0]).intern();
        this.sdk = hse;
        this.context = context;
        this.envType = EnumHandler.handleEnvrioment(envType);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        int step = stepSeedB + 83;
        stepSeedA = step % 128;
        Object cloned;
        if (step % 2 != 0) {
            cloned = super.clone();
            int unused = 1 / 0;
        } else {
            cloned = super.clone();
        }
        return cloned;
    }

    public EventResponse initSDK(boolean collectImmediately) throws RuntimeException {
        int step = stepSeedB + 31;
        stepSeedA = step % 128;
        try {
            if (step % 2 == 0) {
                return performInit(collectImmediately);
            }
            performInit(collectImmediately);
            throw null;
        } catch (Exception e) {
            return null;
        }
    }

    public EventResponse initSDK() throws RuntimeException {
        int step = stepSeedB + 41;
        stepSeedA = step % 128;
        try {
            return step % 2 != 0 ? performInit(true) : performInit(false);
        } catch (Exception e) {
            return null;
        }
    }

    public EventResponse collect() throws RuntimeException {
        int step = stepSeedA + 103;
        stepSeedB = step % 128;
        EventResponse response;
        try {
            response = collectAndSend();
        } catch (Exception e) {
            return null;
        }
        int next = stepSeedA + 3;
        stepSeedB = next % 128;
        return response;
    }

    public void collect(CollectDataCallback callback) {
        int step = stepSeedA + 121;
        stepSeedB = step % 128;
        boolean odd = step % 2 != 0;
        collectAsync(callback);
        if (odd) {
            int next = stepSeedB + 83;
            stepSeedA = next % 128;
            if (next % 2 != 0) {
                int unused = 69 / 0;
            }
            return;
        }
        ((DeviceProfiling) null).superHashCode();
        throw null;
    }
    
    public boolean close() {
        int step = stepSeedA + 45;
        stepSeedB = step % 128;
        if (state != DeviceProfilingState.CLOSED) {
            int next = stepSeedA + 27;
            stepSeedB = next % 128;
            if (next % 2 == 0) {
                int unused = 76 / 0;
            }
            if (state != DeviceProfilingState.READY && state != DeviceProfilingState.NONE) {
                int check = stepSeedB + 77;
                stepSeedA = check % 128;
                if (check % 2 == 0) {
                    return false;
                }
                throw null;
            }
        }
        sessionId = "";
        state = DeviceProfilingState.CLOSED;
        fullInitDuration = 0L;
        fullCollectDuration = 0L;
        return true;
    }

    public String version() {
        int step = stepSeedA + 115;
        stepSeedB = step % 128;
        if (step % 2 != 0) {
            return "";
        }
        throw null;
    }

    public String getLastError() {
        int step = stepSeedB + 107;
        stepSeedA = step % 128;
        String lastErr = lastError;
        int next = stepSeedA + 7;
        stepSeedB = next % 128;
        return lastErr;
    }

    public long getFullInitDuration() {
        int step = stepSeedB + 95;
        stepSeedA = step % 128;
        long dur = fullInitDuration;
        int next = stepSeedA + 75;
        stepSeedB = next % 128;
        return dur;
    }

    public long getFullCollectDuration() {
        int seed = stepSeedB;
        stepSeedA = (seed + 93) % 128;
        long dur = fullCollectDuration;
        stepSeedA = (seed + 93) % 128;
        return dur;
    }

    public long getCollectionTimeSpend() {
        int seed = stepSeedA;
        int step = seed + 21;
        stepSeedB = step % 128;
        if (step % 2 != 0) {
            long dur = collectionTimeSpend;
            stepSeedB = (seed + 19) % 128;
            return dur;
        }
        throw null;
    }

    private EventResponse performInit(boolean startCollect) throws RuntimeException {
        EventResponse finished;
        try {
            retryAttempt = 0;
            long timeBeforeInit = System.currentTimeMillis();

            if (state == DeviceProfilingState.READY) {
                finished = new EventResponse(DeviceProfilingResponseCodes.FINISHED, sessionId, null, fullInitDuration);
            } else {
                Object[] decoded = new Object[1];
                if (state == DeviceProfilingState.INITIALIZING) {
                    decodeString("", ViewConfiguration.getMaximumFlingVelocity() >> 16, decoded);
                    return new EventResponse(DeviceProfilingResponseCodes.ERROR, null, ((String) decoded[0]).intern(), 0L);
                }

                String existingSession = loadStoredSession();
                String body = buildDeviceJson(existingSession == null || existingSession.isEmpty() ? "" : existingSession,
                        timeBeforeInit);
                EventResponse initResponse = sendEvent(DeviceProfilingEventType.INIT, body);

                if (initResponse == null) {
                    decodeString("", ViewConfiguration.getKeyRepeatDelay() >> 16, decoded);
                    return new EventResponse(DeviceProfilingResponseCodes.ERROR, null, ((String) decoded[0]).intern(), 0L);
                }
                if (initResponse.code != DeviceProfilingResponseCodes.OK) {
                    decodeString("", ViewConfiguration.getTouchSlop() >> 8, decoded);
                    return new EventResponse(DeviceProfilingResponseCodes.ERROR, null, ((String) decoded[0]).intern(), 0L);
                }

                sessionId = initResponse.sessionID;
                long responseTimestamp = initResponse.timestamp;
                long nowInSeconds = System.currentTimeMillis() / 1000L;

                int seed = stepSeedB;
                stepSeedA = (seed + 91) % 128;
                int step = seed + 107;
                stepSeedA = step % 128;
                if (step % 2 != 0) {
                    serverTimeOffset = Math.abs(nowInSeconds % responseTimestamp);
                } else {
                    serverTimeOffset = Math.abs(nowInSeconds - responseTimestamp);
                }
                state = DeviceProfilingState.READY;
                if (startCollect) {
                    collectAsync(new CollectDataCallback() {
                        private static int callbackStateA;
                        private static int callbackStateB = 1;

                        @Override
                        public void onSuccess(EventResponse eventResponse) {
                            int value = callbackStateA;
                            int common = value & 0x41;
                            int merged = -(-(value ^ 0x41 | common));
                            int sum = (common ^ merged) + ((merged & common) << 1);
                            callbackStateB = sum % 128;
                        }

                        @Override
                        public void onError(Exception e) {
                            int value = callbackStateB;
                            int sum = (value ^ 0xd) + ((value & 0xd) << 1);
                            callbackStateA = sum % 128;
                        }
                    });
                }

                fullInitDuration = System.currentTimeMillis() - timeBeforeInit;
                return new EventResponse(DeviceProfilingResponseCodes.OK, sessionId, null, fullInitDuration);
            }
        } catch (Exception e) {
            View.MeasureSpec.makeMeasureSpec(0, 0);
            DeviceProfilingErrorCodes.INIT.getErrorCode();
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            Object[] decoded = new Object[1];
            decodeString("", 1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), decoded);
            return new EventResponse(DeviceProfilingResponseCodes.ERROR, null, ((String) decoded[0]).intern(), 0L);
        }
        int step = stepSeedA + 89;
        stepSeedB = step % 128;
        if (step % 2 != 0) {
            return finished;
        }
        ((DeviceProfiling) null).superHashCode();
        throw null;
    }

    private EventResponse collectAndSend() {
        int step = stepSeedB + 55;
        stepSeedA = step % 128;
        long timeBeforeCollect = System.currentTimeMillis();
        retryAttempt = 0;

        if (state != DeviceProfilingState.READY) {
            int next = stepSeedA + 113;
            stepSeedB = next % 128;
            if (next % 2 != 0) {
                performInit(false);
            } else {
                performInit(true);
            }

            if (state != DeviceProfilingState.READY) {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                Object[] decoded = new Object[1];
                decodeBytes(new int[]{}, 50 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), decoded);
                return new EventResponse(DeviceProfilingResponseCodes.ERROR, null, ((String) decoded[0]).intern(), 0L);
            }
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<EventResponse> future = executor.submit(() -> {
            try {
                long timeBeforeSDKEvent = System.currentTimeMillis();

                String storedSession = loadStoredSession();
                HSEEventResponse hseEventResponse = new HSEEventResponse();
                boolean needsHse = storedSession == null;
                if (!needsHse) {
                    int counter = stepSeedA + 1;
                    stepSeedB = counter % 128;
                    boolean empty = storedSession.isEmpty();
                    if (counter % 2 == 0) {
                        int unused = 82 / 0;
                    }
                    needsHse = empty;
                }
                if (needsHse) {
                    hseEventResponse = hseEvent();
                }

                Object[] decoded = new Object[1];
                if (hseEventResponse == null && storedSession == null) {
                    storedSession = "";
                } else if (hseEventResponse.responseMessage.isEmpty()) {
                    HavenHSE hse = sdk.HSE;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    decodeString("", 1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), decoded);
                    hse.compare(storedSession, ((String) decoded[0]).intern());
                    int counter = stepSeedA + 3;
                    stepSeedB = counter % 128;
                } else {
                    int counter = stepSeedB + 101;
                    stepSeedA = counter % 128;
                    storedSession = hseEventResponse.responseMessage;
                    HavenHSE hse = sdk.HSE;
                    decodeString("", -1 - TextUtils.lastIndexOf("", '0', 0, 0), decoded);
                    hse.compare(storedSession, ((String) decoded[0]).intern());
                }

                ArrayList<JSONObject> collectedData = HandleCollectors.collect(context);

                collectionTimeSpend = System.currentTimeMillis() - timeBeforeSDKEvent;

                String collectBody = buildEventPayload(collectedData, storedSession, timeBeforeCollect);
                EventResponse collectResponse = sendEvent(DeviceProfilingEventType.EVENT, collectBody);

                if (collectResponse == null || collectResponse.code != DeviceProfilingResponseCodes.OK) {
                    decodeBytes(new int[]{}, TextUtils.lastIndexOf("", '0', 0) + 36, decoded);
                    return new EventResponse(DeviceProfilingResponseCodes.ERROR, null, ((String) decoded[0]).intern(), 0L);
                }
                if (collectResponse.code == DeviceProfilingResponseCodes.OK) {
                    long responseTimestamp = collectResponse.timestamp;
                    long nowInSeconds = System.currentTimeMillis() / 1000L;
                }

                fullCollectDuration = System.currentTimeMillis() - timeBeforeCollect;
                return new EventResponse(DeviceProfilingResponseCodes.OK, sessionId, null, fullCollectDuration);
                
            } catch (Exception e) {
                TextUtils.getOffsetBefore("", 0);
                DeviceProfilingErrorCodes.COLLECT.getErrorCode();
                Object[] decoded = new Object[1];
                decodeString("", -1 - TextUtils.lastIndexOf("", '0', 0), decoded);
                return new EventResponse(DeviceProfilingResponseCodes.ERROR, null, ((String) decoded[0]).intern(), 0L);
            }
        });
        EventResponse response = null;
        try {
            response = future.get();
            executor.shutdown();
        } catch (ExecutionException | InterruptedException | NullPointerException ex) {
            Thread.currentThread().interrupt();
            TypedValue.complexToFloat(0);
            DeviceProfilingErrorCodes.COLLECT.getErrorCode();
        }
        int last = stepSeedB + 11;
        stepSeedA = last % 128;
        if (last % 2 == 0) {
            return response;
        }
        throw null;
    }

    private void collectAsync(CollectDataCallback callback) {
        int step = stepSeedA + 35;
        stepSeedB = step % 128;
        long timeBeforeCollect = System.currentTimeMillis();
        retryAttempt = 0;

        if (state != DeviceProfilingState.READY) {
            int next = stepSeedA + 81;
            stepSeedB = next % 128;
            try {
                performInit(false);
            } catch (Exception ex) {
                Object[] decoded = new Object[1];
                decodeString("", ExpandableListView.getPackedPositionGroup(0L), decoded);
                callback.onError(new RuntimeException(((String) decoded[0]).intern()));
            }
            if (state != DeviceProfilingState.READY) {
                Object[] decoded = new Object[1];
                decodeBytes(new int[]{}, (ViewConfiguration.getFadingEdgeLength() >> 16) + 49, decoded);
                callback.onError(new RuntimeException(((String) decoded[0]).intern()));
                return;
            }
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.submit(new Callable() {
            private static int stepA;
            private static int stepB = 1;
            private static int mixState;
            private static int mixCounter = 1;
            private static char[] decodedKey = {};

            @Override
            public Object call() throws Exception {
                int step = mixCounter + 63;
                mixState = step % 128;
                String result = callASYNC();
                int next = mixState + 23;
                mixCounter = next % 128;
                if (next % 2 == 0) {
                    int unused = 67 / 0;
                }
                return result;
            }

            public String callASYNC() {
                try {
                    ArrayList<JSONObject> collectedData = HandleCollectors.collect(context);

                    String sessionIdentifier = loadStoredSession();
                    HSEEventResponse hseEventResponse = new HSEEventResponse();
                    boolean needsHse = sessionIdentifier == null;
                    if (!needsHse) {
                        int step = mixCounter + 87;
                        mixState = step % 128;
                        needsHse = sessionIdentifier.isEmpty();
                    }
                    if (needsHse) {
                        hseEventResponse = hseEvent();
                    }

                    boolean sessionResolved = false;
                    if (hseEventResponse == null) {
                        int step = mixCounter + 25;
                        mixState = step % 128;
                        if (step % 2 != 0) {
                            throw null;
                        }
                        if (sessionIdentifier == null) {
                            sessionIdentifier = "";
                            sessionResolved = true;
                        }
                    }
                    if (!sessionResolved) {
                        Object[] decoded = new Object[1];
                        if (hseEventResponse.responseMessage.isEmpty()) {
                            HavenHSE hse = sdk.HSE;
                            decodeChars(new int[]{}, false, "", decoded);
                            hse.compare(sessionIdentifier, ((String) decoded[0]).intern());
                        } else {
                            int step = mixCounter + 55;
                            mixState = step % 128;
                            sessionIdentifier = hseEventResponse.responseMessage;
                            HavenHSE hse = sdk.HSE;
                            decodeChars(new int[]{}, step % 2 != 0, "", decoded);
                            hse.compare(sessionIdentifier, ((String) decoded[0]).intern());
                        }
                    }

                    collectedData.removeIf(Objects::isNull);

                    String collectBody = buildEventPayload(collectedData, sessionIdentifier, timeBeforeCollect);
                    EventResponse collectResponse = sendEvent(DeviceProfilingEventType.EVENT, collectBody);

                    if (collectResponse == null) {
                        int step = mixState + 83;
                        mixCounter = step % 128;
                        Object[] decoded = new Object[1];
                        decodeBytes(new int[]{}, TextUtils.lastIndexOf("", '0', 0) + 36, decoded);
                        callback.onError(new RuntimeException(((String) decoded[0]).intern()));
                        return null;
                    }

                    if (collectResponse.code == DeviceProfilingResponseCodes.OK) {
                        int step = mixState + 49;
                        mixCounter = step % 128;
                        long responseTimestamp = collectResponse.timestamp;
                        long nowInSeconds = System.currentTimeMillis() / 1000L;
                        int next = mixState + 9;
                        mixCounter = next % 128;
                    }

                    fullCollectDuration = System.currentTimeMillis() - timeBeforeCollect;
                    callback.onSuccess(collectResponse);
                    Object[] decoded = new Object[1];
                    decodeChars(new int[]{}, true, "\u0001\u0001\u0001\u0001", decoded);
                    return ((String) decoded[0]).intern();
                } catch (NullPointerException ex) {
                    executor.shutdown();
                    DeviceProfilingErrorCodes.COLLECT_CALL.getErrorCode();
                    Object[] decoded = new Object[1];
                    decodeChars(new int[]{}, true, "", decoded);
                    callback.onError(new RuntimeException(((String) decoded[0]).intern()));
                    return null;
                }
            }

            // Decodes a slice of decodedKey described by layout (start, count, shift, rotation) into out[0]
            private static void decodeChars(int[] layout, boolean reverse, String mask, Object[] out) {
                try {
                    byte[] maskBytes = null;
                    if (mask != null) {
                        int step = stepA + 3;
                        stepB = step % 128;
                        maskBytes = mask.getBytes("");
                    }
                    IndexHolder position = new IndexHolder();
                    int start = layout[0];
                    int count = layout[1];
                    int shift = layout[2];
                    int rotation = layout[3];
                    char[] table = decodedKey;
                    if (table != null) {
                        int step = stepB + 93;
                        stepA = step % 128;
                        int length = table.length;
                        char[] mapped = new char[length];
                        int index = 0;
                        while (index < length) {
                            int next = stepA + 57;
                            stepB = next % 128;
                            if (next % 2 == 0) {
                                char value;
                                try {
                                    Object[] args = {(int) table[index]};
                                    Object method = ReflectionCache.cache.get(201237746);
                                    if (method == null) {
                                        float pointLength = PointF.length(0.0F, 0.0F);
                                        method = ((Class) ReflectionCache.loadClass((char) ((pointLength > 0.0F ? 1
                                                : pointLength == 0.0F ? 0 : -1) + 39099), KeyEvent.keyCodeFromString("") + 55,
                                                55 - View.combineMeasuredStates(0, 0))).getMethod("", int.class);
                                        ReflectionCache.cache.put(201237746, method);
                                    }
                                    value = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                mapped[index] = value;
                                index <<= 0;
                                continue;
                            }
                            char value;
                            try {
                                Object[] args = {(int) table[index]};
                                Object method = ReflectionCache.cache.get(201237746);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass((char) (-16738117 - Color.rgb(0, 0, 0)),
                                            54 - TextUtils.indexOf("", '0', 0), Color.alpha(0) + 55))
                                            .getMethod("", int.class);
                                    ReflectionCache.cache.put(201237746, method);
                                }
                                value = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            mapped[index] = value;
                            index++;
                        }
                        table = mapped;
                    }
                    char[] chars = new char[count];
                    System.arraycopy(table, start, chars, 0, count);
                    if (maskBytes != null) {
                        int step = stepA + 53;
                        stepB = step % 128;
                        char[] decoded = new char[count];
                        position.index = 0;
                        char previous = '\0';
                        while (position.index < count) {
                            int next = stepB + 57;
                            stepA = next % 128;
                            if (maskBytes[position.index] == 1) {
                                int target = position.index;
                                char current = chars[position.index];
                                char value;
                                try {
                                    Object[] args = {(int) current, (int) previous};
                                    Object method = ReflectionCache.cache.get(1465041972);
                                    if (method == null) {
                                        method = ((Class) ReflectionCache.loadClass((char) (AndroidCharacter.getMirror('0') + 35936),
                                                KeyEvent.normalizeMetaState(0) + 426, Color.green(0) + 23))
                                                .getMethod("", int.class, int.class);
                                        ReflectionCache.cache.put(1465041972, method);
                                    }
                                    value = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                decoded[target] = value;
                            } else {
                                int target = position.index;
                                char current = chars[position.index];
                                char value;
                                try {
                                    Object[] args = {(int) current, (int) previous};
                                    Object method = ReflectionCache.cache.get(1002084071);
                                    if (method == null) {
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        char classKey = (char) (53998
                                                - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                                        int classOffset = TextUtils.lastIndexOf("", '0') + 565;
                                        float complexToFloat = TypedValue.complexToFloat(0);
                                        method = ((Class) ReflectionCache.loadClass(classKey, classOffset,
                                                23 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)))
                                                .getMethod("", int.class, int.class);
                                        ReflectionCache.cache.put(1002084071, method);
                                    }
                                    value = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                decoded[target] = value;
                            }
                            previous = decoded[position.index];
                            try {
                                Object[] args = {position, position};
                                Object method = ReflectionCache.cache.get(719445340);
                                if (method == null) {
                                    char classKey = (char) TextUtils.getTrimmedLength("");
                                    int classOffset = KeyEvent.normalizeMetaState(0) + 110;
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    method = ((Class) ReflectionCache.loadClass(classKey, classOffset,
                                            24 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)))
                                            .getMethod("", Object.class, Object.class);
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
                        chars = decoded;
                    }
                    if (rotation > 0) {
                        char[] copy = new char[count];
                        System.arraycopy(chars, 0, copy, 0, count);
                        int split = count - rotation;
                        System.arraycopy(copy, 0, chars, split, rotation);
                        System.arraycopy(copy, rotation, chars, 0, split);
                    }
                    if (reverse) {
                        char[] reversed = new char[count];
                        position.index = 0;
                        while (position.index < count) {
                            reversed[position.index] = chars[count - position.index - 1];
                            position.index++;
                        }
                        chars = reversed;
                    }
                    if (shift > 0) {
                        position.index = 0;
                        while (position.index < count) {
                            chars[position.index] = (char) (chars[position.index] - layout[2]);
                            position.index++;
                        }
                    }
                    out[0] = new String(chars);
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }
        });
        executor.shutdown();
        int last = stepSeedA + 61;
        stepSeedB = last % 128;
    }

    public EventResponse sendEvent(DeviceProfilingEventType eventType, String body) {
        int step = stepSeedA + 93;
        stepSeedB = step % 128;
        String url;

        switch (eventType) {
            case INIT:
                url = EnumHandler.handleInitURI(envType);
                break;
            case EVENT: {
                url = EnumHandler.handleEventURI(envType);
                int next = stepSeedA + 63;
                stepSeedB = next % 128;
                break;
            }
            default:
                url = "";
                break;
        }

        if (retryAttempt > maxRetries) {
            int limit = stepSeedB + 51;
            stepSeedA = limit % 128;
            return null;
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        String finalUrl = url;
        Future<EventResponse> future = executor.submit(() -> {
            try {
                HttpsURLConnection con = (HttpsURLConnection) new URL(finalUrl).openConnection();
                Object[] decoded = new Object[1];
                decodeBytes(new int[]{1912947072, -1591419643}, ImageFormat.getBitsPerPixel(0) + 5, decoded);
                con.setRequestMethod(((String) decoded[0]).intern());
                con.setDoOutput(true);

                decodeBytes(new int[]{}, ExpandableListView.getPackedPositionGroup(0L) + 12, decoded);
                String headerName = ((String) decoded[0]).intern();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                decodeString("", (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1, decoded);
                con.setRequestProperty(headerName, ((String) decoded[0]).intern());

                decodeString("", ViewConfiguration.getFadingEdgeLength() >> 16, decoded);
                headerName = ((String) decoded[0]).intern();
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                decodeBytes(new int[]{}, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 15, decoded);
                con.setRequestProperty(headerName, ((String) decoded[0]).intern());

                float minVolume = AudioTrack.getMinVolume();
                decodeBytes(new int[]{}, 8 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), decoded);
                headerName = ((String) decoded[0]).intern();
                decodeBytes(new int[]{}, View.MeasureSpec.getSize(0) + 10, decoded);
                con.setRequestProperty(headerName, ((String) decoded[0]).intern());

                JSONObject data = DeviceProfilingCrypto.encryptEvent(body, envType);
                decodeString("", View.combineMeasuredStates(0, 0), decoded);
                Object status = data.get(((String) decoded[0]).intern());
                float scrollFriction = ViewConfiguration.getScrollFriction();
                decodeString("", (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1, decoded);
                if (!status.equals(((String) decoded[0]).intern())) {
                    decodeString("", ExpandableListView.getPackedPositionGroup(0L), decoded);
                    String cipherKey = data.getString(((String) decoded[0]).intern());
                    decodeString("", -1 - android.os.Process.getGidForName(""), decoded);
                    data.remove(((String) decoded[0]).intern());

                    InstrumentationCallbacks.requestAboutToBeSent(con);
                    OutputStream os;
                    try {
                        os = con.getOutputStream();
                        InstrumentationCallbacks.requestSent(con);
                    } catch (IOException e) {
                        InstrumentationCallbacks.networkError(con, e);
                        throw e;
                    }
                    byte[] input = data.toString().getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                    os.flush();
                    os.close();

                    InstrumentationCallbacks.requestAboutToBeSent(con);
                    int responseCode;
                    try {
                        responseCode = con.getResponseCode();
                        InstrumentationCallbacks.requestHarvestable(con);
                    } catch (IOException e) {
                        InstrumentationCallbacks.networkError(con, e);
                        throw e;
                    }

                    InputStream inputStream = new BufferedInputStream(InstrumentationCallbacks.getInputStream(con));
                    final EventResponse response = readEventResponse(inputStream, eventType, responseCode, cipherKey);
                    inputStream.close();
                    return response;
                }
                int check = stepSeedB + 79;
                stepSeedA = check % 128;
                if (check % 2 == 0) {
                    return null;
                }
                throw null;
            } catch (Exception e) {
                // any failure falls through to the retry below
            }
            // exponential backoff with random jitter
            long timeWait = (long) Math.pow(2.0, ++retryAttempt) * retryBaseDelay;
            long jitter = (long) Math.floor(new SecureRandom().nextInt(6) * (timeWait * jitterRatio));
            try {
                Thread.sleep(Math.abs(timeWait - jitter));
            } catch (InterruptedException | NullPointerException ex) {
                TextUtils.indexOf("", '0');
                DeviceProfilingErrorCodes.SEND_EVENT.getErrorCode();
                Thread.currentThread().interrupt();
                return null;
            }
            if (retryAttempt <= maxRetries) {
                return sendEvent(eventType, body);
            }
            int check = stepSeedB + 23;
            stepSeedA = check % 128;
            ViewConfiguration.getWindowTouchSlop();
            DeviceProfilingErrorCodes.RETRY_MAX.getErrorCode();
            return null;
        });
        executor.shutdown();
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException | NullPointerException ex) {
            Thread.currentThread().interrupt();
            ViewConfiguration.getTapTimeout();
            DeviceProfilingErrorCodes.SEND_EVENT.getErrorCode();
            return null;
        }
    }

    public HSEEventResponse hseEvent() {
        int step = stepSeedA + 7;
        stepSeedB = step % 128;
        Object[] decoded = new Object[1];
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        decodeBytes(new int[]{}, 47 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), decoded);
        String hseEventURI = ((String) decoded[0]).intern();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        String EVENT_BODY = buildHseRequest().toString();
        Future<HSEEventResponse> future = executor.submit(() -> {
            HSEEventResponse result;
            try {
                HttpsURLConnection con = (HttpsURLConnection) new URL(hseEventURI).openConnection();
                Object[] text = new Object[1];
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                decodeBytes(new int[]{1912947072, -1591419643},
                        (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 3, text);
                con.setRequestMethod(((String) text[0]).intern());
                con.setDoOutput(true);

                float pointLength = PointF.length(0.0F, 0.0F);
                decodeBytes(new int[]{}, (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 12, text);
                String headerName = ((String) text[0]).intern();
                decodeString("", -1 - TextUtils.indexOf("", '0', 0, 0), text);
                con.setRequestProperty(headerName, ((String) text[0]).intern());

                decodeString("", Drawable.resolveOpacity(0, 0), text);
                headerName = ((String) text[0]).intern();
                decodeBytes(new int[]{}, 16 - View.MeasureSpec.getSize(0), text);
                con.setRequestProperty(headerName, ((String) text[0]).intern());

                decodeString("", TextUtils.indexOf("", "", 0, 0), text);
                con.setRequestProperty(((String) text[0]).intern(), EnumHandler.handleHSEKey(envType));

                InstrumentationCallbacks.requestAboutToBeSent(con);
                OutputStream os;
                try {
                    os = con.getOutputStream();
                    InstrumentationCallbacks.requestSent(con);
                } catch (IOException e) {
                    InstrumentationCallbacks.networkError(con, e);
                    throw e;
                }
                byte[] input = EVENT_BODY.getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
                os.flush();
                os.close();

                InstrumentationCallbacks.requestAboutToBeSent(con);
                int responseCode;
                try {
                    responseCode = con.getResponseCode();
                    InstrumentationCallbacks.requestHarvestable(con);
                } catch (IOException e) {
                    InstrumentationCallbacks.networkError(con, e);
                    throw e;
                }

                InputStream inputStream = new BufferedInputStream(InstrumentationCallbacks.getInputStream(con));
                result = readHseResponse(inputStream, responseCode);
                inputStream.close();
            } catch (NullPointerException e) {
                return new HSEEventResponse();
            }
            int counter = stepSeedB + 61;
            stepSeedA = counter % 128;
            return result;
        });
        executor.shutdown();
        HSEEventResponse response;
        try {
            response = future.get();
        } catch (InterruptedException | ExecutionException | NullPointerException ex) {
            Thread.currentThread().interrupt();
            TextUtils.getOffsetAfter("", 0);
            DeviceProfilingErrorCodes.HSE_R.getErrorCode();
            return null;
        }
        int last = stepSeedA + 83;
        stepSeedB = last % 128;
        return response;
    }

    private EventResponse readEventResponse(InputStream in,
                                            DeviceProfilingEventType eventType,
                                            int responseCode,
                                            String cipherKey) {
        try {
            EventResponse eventResponse = new EventResponse();

            if (responseCode != HttpsURLConnection.HTTP_OK) {
                eventResponse.code = DeviceProfilingResponseCodes.ERROR;
                return eventResponse;
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder response = new StringBuilder();
            while ((line = br.readLine()) != null) {
                int step = stepSeedB + 125;
                stepSeedA = step % 128;
                response.append(line);
            }

            JSONObject jsonObject = new JSONObject(response.toString());
            Object[] decoded = new Object[1];
            decodeString("", Color.argb(0, 0, 0, 0), decoded);
            String strData = DeviceProfilingCrypto.decryptEvent(jsonObject.getString(((String) decoded[0]).intern()), cipherKey);

            if (eventType == DeviceProfilingEventType.INIT) {
                jsonObject = new JSONObject(strData);
                decodeString("", ViewConfiguration.getMinimumFlingVelocity() >> 16, decoded);
                eventResponse.sessionID = jsonObject.get(((String) decoded[0]).intern()).toString();
                eventResponse.code = DeviceProfilingResponseCodes.OK;
                decodeBytes(new int[]{}, 9 - KeyEvent.normalizeMetaState(0), decoded);
                eventResponse.timestamp = Long.parseLong(jsonObject.get(((String) decoded[0]).intern()).toString());
                decodeString("", -1 - ExpandableListView.getPackedPositionChild(0L), decoded);
                FeatureFlag.setFeatureFlagInit(jsonObject.getJSONObject(((String) decoded[0]).intern()), context);
                decodeBytes(new int[]{}, 6 - TextUtils.indexOf("", "", 0, 0), decoded);
                CustomConfig.setCustomConfigInit(jsonObject.getJSONObject(((String) decoded[0]).intern()));
                return eventResponse;
            }
            if (eventType == DeviceProfilingEventType.EVENT) {
                jsonObject = new JSONObject(strData);
                eventResponse.code = DeviceProfilingResponseCodes.OK;
                float complexToFloat = TypedValue.complexToFloat(0);
                decodeBytes(new int[]{}, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 9, decoded);
                eventResponse.timestamp = Long.parseLong(jsonObject.get(((String) decoded[0]).intern()).toString());
                return eventResponse;
            }
            int step = stepSeedA + 121;
            stepSeedB = step % 128;
            step = stepSeedA + 15;
            stepSeedB = step % 128;
            return null;
        } catch (Exception e) {
            MotionEvent.axisFromString("");
            DeviceProfilingErrorCodes.READ_I.getErrorCode();
            int step = stepSeedA + 15;
            stepSeedB = step % 128;
            return null;
        }
    }

    private static HSEEventResponse readHseResponse(InputStream in,
                                                  int responseCode) {
        HSEEventResponse hseEventResponse = new HSEEventResponse();
        if (responseCode == HttpsURLConnection.HTTP_OK) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String line;
                StringBuilder response = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    int step = stepSeedB + 85;
                    stepSeedA = step % 128;
                    response.append(line);
                    step = stepSeedB + 73;
                    stepSeedA = step % 128;
                }

                JSONObject jsonObject = new JSONObject(response.toString());
                Object[] decoded = new Object[1];
                decodeString("", ViewConfiguration.getMinimumFlingVelocity() >> 16, decoded);
                hseEventResponse.responseMessage = jsonObject.get(((String) decoded[0]).intern()).toString();
                hseEventResponse.responseCode = HSEResponseCodes.OK;
                return hseEventResponse;
            } catch (Exception e) {
                hseEventResponse.responseMessage = "";
                hseEventResponse.responseCode = HSEResponseCodes.ERROR;
                ViewConfiguration.getKeyRepeatTimeout();
                DeviceProfilingErrorCodes.HSE_READ.getErrorCode();
            }
        }
        return hseEventResponse;
    }

    private String buildEventPayload(ArrayList<JSONObject> collectedData,
                                     String existingSession,
                                     long timeBeforeCollect) {
        try {
            HardwareProbe hardwareProbe = new HardwareProbe(context);

            JSONObject body = new JSONObject();
            Object[] decoded = new Object[1];
            decodeString("", TextUtils.getOffsetAfter("", 0), decoded);
            body.put(((String) decoded[0]).intern(), sessionId);
            decodeBytes(new int[]{}, (byte) KeyEvent.getModifierMetaStateMask() + 10, decoded);
            body.put(((String) decoded[0]).intern(), existingSession);

            JSONArray collect = new JSONArray();
            Iterator<JSONObject> iterator = collectedData.iterator();
            int step = stepSeedA + 19;
            stepSeedB = step % 128;
            while (iterator.hasNext()) {
                int next = stepSeedB + 119;
                stepSeedA = next % 128;
                collect.put(iterator.next());
                if (next % 2 != 0) {
                    ((DeviceProfiling) null).superHashCode();
                    throw null;
                }
            }
            decodeBytes(new int[]{-1730983779, -1124336908, 173183626, 589882056},
                    MotionEvent.axisFromString("") + 7, decoded);
            body.put(((String) decoded[0]).intern(), collect);

            long nowInSeconds = System.currentTimeMillis() / 1000L;
            decodeBytes(new int[]{}, 9 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), decoded);
            body.put(((String) decoded[0]).intern(), Long.toString(nowInSeconds - serverTimeOffset));

            JSONObject additional = new JSONObject();
            decodeString("", TextUtils.indexOf("", ""), decoded);
            additional.put(((String) decoded[0]).intern(), hardwareProbe.readName());
            decodeBytes(new int[]{}, (ViewConfiguration.getTapTimeout() >> 16) + 19, decoded);
            additional.put(((String) decoded[0]).intern(), System.currentTimeMillis() - timeBeforeCollect);

            decodeBytes(new int[]{}, 7 - TextUtils.indexOf("", "", 0, 0), decoded);
            String key = ((String) decoded[0]).intern();
            decodeString("", TextUtils.indexOf("", '0', 0, 0) + 1, decoded);
            body.put(key, ((String) decoded[0]).intern());
            decodeBytes(new int[]{}, 9 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), decoded);
            body.put(((String) decoded[0]).intern(), additional);

            return body.toString();
        } catch (Exception e) {
            ViewConfiguration.getMinimumFlingVelocity();
            DeviceProfilingErrorCodes.PREPARE_E.getErrorCode();
            return null;
        }
    }
    
    private String loadStoredSession() {
        int step = stepSeedB + 89;
        stepSeedA = step % 128;
        HavenHSE hse = sdk.HSE;
        Object[] decoded = new Object[1];
        decodeString("", View.getDefaultSize(0, 0), decoded);
        String session = hse.lookupName(((String) decoded[0]).intern());
        if (session.equals("")) {
            int next = stepSeedB + 45;
            stepSeedA = next % 128;
            String lastSession = sdk.HSE.readLabel();
            if (next % 2 != 0) {
                int unused = 83 / 0;
            }
            if (lastSession != null && !lastSession.equals("")) {
                return lastSession;
            }
            int check = stepSeedA + 95;
            stepSeedB = check % 128;
            if (check % 2 == 0) {
                int unused = 12 / 0;
            }
            return null;
        }
        return session;
    }

    private JSONObject buildHseRequest() {
        String userAgent = sdk.HSE.readName();
        JSONObject hseRequest = new JSONObject();
        try {
            Object[] decoded = new Object[1];
            decodeString("", TextUtils.lastIndexOf("", '0', 0) + 1, decoded);
            hseRequest.put(((String) decoded[0]).intern(), userAgent);
            decodeString("", ViewConfiguration.getTouchSlop() >> 8, decoded);
            String key = ((String) decoded[0]).intern();
            decodeString("", TextUtils.getOffsetBefore("", 0), decoded);
            hseRequest.put(key, ((String) decoded[0]).intern());
            return hseRequest;
        } catch (Exception e) {
            try {
                Object[] decoded = new Object[1];
                decodeString("", android.os.Process.getGidForName("") + 1, decoded);
                hseRequest.put(((String) decoded[0]).intern(), e.getMessage());
            } catch (JSONException e1) {
                // the error detail is optional
            }
            int step = stepSeedB + 37;
            stepSeedA = step % 128;
            if (step % 2 == 0) {
                return null;
            }
            throw null;
        }
    }

    private String buildDeviceJson(String existingSession,
                                   long timeBeforeCollect) {
        String result;
        try {
            HardwareProbe hardwareProbe = new HardwareProbe(context);

            JSONObject device = new JSONObject();
            Object[] decoded = new Object[1];

            decodeBytes(new int[]{}, 7 - (ViewConfiguration.getDoubleTapTimeout() >> 16), decoded);
            String key = ((String) decoded[0]).intern();
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            decodeString("", packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1, decoded);
            device.put(key, ((String) decoded[0]).intern());

            decodeString("", TextUtils.getCapsMode("", 0, 0), decoded);
            key = ((String) decoded[0]).intern();
            decodeBytes(new int[]{}, View.getDefaultSize(0, 0) + 36, decoded);
            device.put(key, ((String) decoded[0]).intern());

            decodeString("", ViewConfiguration.getDoubleTapTimeout() >> 16, decoded);
            device.put(((String) decoded[0]).intern(), context.getApplicationInfo().packageName);

            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            decodeBytes(new int[]{}, 10 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), decoded);
            device.put(((String) decoded[0]).intern(), Long.toString(System.currentTimeMillis() / 1000L));

            float pointLength = PointF.length(0.0F, 0.0F);
            decodeBytes(new int[]{}, 8 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1), decoded);
            device.put(((String) decoded[0]).intern(), existingSession);

            JSONObject additional = new JSONObject();
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            decodeString("", (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1, decoded);
            additional.put(((String) decoded[0]).intern(), hardwareProbe.readName());
            decodeBytes(new int[]{}, (ViewConfiguration.getTouchSlop() >> 8) + 19, decoded);
            additional.put(((String) decoded[0]).intern(), System.currentTimeMillis() - timeBeforeCollect);

            decodeBytes(new int[]{}, 9 - (ViewConfiguration.getFadingEdgeLength() >> 16), decoded);
            device.put(((String) decoded[0]).intern(), additional);

            result = device.toString();
        } catch (Exception e) {
            KeyEvent.getMaxKeyCode();
            DeviceProfilingErrorCodes.PREPARE_I.getErrorCode();
            return null;
        }
        int step = stepSeedB + 81;
        stepSeedA = step % 128;
        return result;
    }

    // Decodes block-enciphered words into out[0], keeping the first length chars
    private static void decodeBytes(int[] input, int length, Object[] out) {
        try {
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            char[] output = new char[input.length * 2];
            int[] table = keyTable;
            if (table != null) {
                int step = cipherStepA + 5;
                cipherStepB = step % 128;
                int size = table.length;
                int[] mapped = new int[size];
                int index = 0;
                while (index < size) {
                    int value;
                    try {
                        Object[] args = {table[index]};
                        Object method = ReflectionCache.cache.get(1718529869);
                        if (method == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            method = ((Class) ReflectionCache.loadClass((char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    -16776881 - Color.rgb(0, 0, 0), Color.green(0) + 23)).getMethod("", int.class);
                            ReflectionCache.cache.put(1718529869, method);
                        }
                        value = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    mapped[index] = value;
                    index++;
                }
                int done = cipherStepA + 53;
                cipherStepB = done % 128;
                table = mapped;
            }
            int size = table.length;
            int[] keys = new int[size];
            int[] source = keyTable;
            if (source != null) {
                int step = cipherStepA + 11;
                cipherStepB = step % 128;
                int sourceLength = source.length;
                int[] mapped = new int[sourceLength];
                for (int index = 0; index < sourceLength; index++) {
                    int value;
                    try {
                        Object[] args = {source[index]};
                        Object method = ReflectionCache.cache.get(1718529869);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass((char) View.MeasureSpec.getSize(0),
                                    (ViewConfiguration.getWindowTouchSlop() >> 8) + 335,
                                    TextUtils.getOffsetAfter("", 0) + 23)).getMethod("", int.class);
                            ReflectionCache.cache.put(1718529869, method);
                        }
                        value = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    mapped[index] = value;
                }
                source = mapped;
            }
            System.arraycopy(source, 0, keys, 0, size);
            cipher.round = 0;
            while (cipher.round < input.length) {
                block[0] = (char) (input[cipher.round] >> 16);
                block[1] = (char) input[cipher.round];
                block[2] = (char) (input[cipher.round + 1] >> 16);
                block[3] = (char) input[cipher.round + 1];
                cipher.left = (block[0] << 16) + block[1];
                cipher.right = (block[2] << 16) + block[3];
                BlockCipher.expandKey(keys);
                int pass = 0;
                while (pass < 16) {
                    int step = cipherStepA + 37;
                    cipherStepB = step % 128;
                    cipher.left ^= keys[pass];
                    int mixed = BlockCipher.transformHalf(cipher.left);
                    int value;
                    try {
                        Object[] args = {cipher, mixed, cipher, cipher};
                        Object method = ReflectionCache.cache.get(-2169140);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass((char) ((android.os.Process.myTid() >> 22) + 23848),
                                    -16777216 - Color.rgb(0, 0, 0), 103 - AndroidCharacter.getMirror('0')))
                                    .getMethod("", Object.class, int.class, Object.class, Object.class);
                            ReflectionCache.cache.put(-2169140, method);
                        }
                        value = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    cipher.left = cipher.right;
                    cipher.right = value;
                    pass++;
                    int next = cipherStepB + 113;
                    cipherStepA = next % 128;
                }

                // post-round swapping
                int swap = cipher.left;
                cipher.left = cipher.right;
                cipher.right = swap;
                cipher.right ^= keys[16];
                cipher.left ^= keys[17];

                block[0] = (char) (cipher.left >>> 16);
                block[1] = (char) cipher.left;
                block[2] = (char) (cipher.right >>> 16);
                block[3] = (char) cipher.right;
                BlockCipher.expandKey(keys);
                output[cipher.round * 2] = block[0];
                output[cipher.round * 2 + 1] = block[1];
                output[cipher.round * 2 + 2] = block[2];
                output[cipher.round * 2 + 3] = block[3];
                try {
                    Object[] args = {cipher, cipher};
                    Object method = ReflectionCache.cache.get(-1342373483);
                    if (method == null) {
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        float pointLength = PointF.length(0.0F, 0.0F);
                        method = ((Class) ReflectionCache.loadClass((char) (1
                                - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                                (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 518,
                                TextUtils.lastIndexOf("", '0', 0) + 24))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.cache.put(-1342373483, method);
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
            String decrypted = new String(output, 0, length);
            int step = cipherStepA + 21;
            cipherStepB = step % 128;
            if (step % 2 != 0) {
                out[0] = decrypted;
                return;
            }
            throw null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initStaticTables() {
        keyTable = new int[]{};
        keyLong = 1625092840815895152L;
    }

    // Decodes a key-stream enciphered string into out[0]
    private static void decodeString(String value, int offset, Object[] out) {
        try {
            char[] data;
            if (value != null) {
                int step = cipherStepB + 19;
                cipherStepA = step % 128;
                if (step % 2 != 0) {
                    value.toCharArray();
                    throw null;
                }
                data = value.toCharArray();
                int next = cipherStepA + 69;
                cipherStepB = next % 128;
            } else {
                data = null;
            }

            TextCipher cipher = new TextCipher();
            char[] result = TextCipher.transform(keyLong ^ 0xb5d20609f8b590eeL, data, offset);

            cipher.pos = 4;
            while (cipher.pos < result.length) {
                cipher.tmp = cipher.pos - 4;
                int pos = cipher.pos;
                long xor = result[cipher.pos] ^ result[cipher.pos % 4];
                long counter = cipher.tmp;
                long key = keyLong;
                char decoded;
                try {
                    Object[] args = {xor, counter, key};
                    Object method = ReflectionCache.cache.get(2054970127);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) ((ViewConfiguration.getTouchSlop() >> 8) + 53999),
                                Color.red(0) + 564, ImageFormat.getBitsPerPixel(0) + 24))
                                .getMethod("", long.class, long.class, long.class);
                        ReflectionCache.cache.put(2054970127, method);
                    }
                    decoded = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                result[pos] = decoded;
                try {
                    Object[] args = {cipher, cipher};
                    Object method = ReflectionCache.cache.get(545095591);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass((char) KeyEvent.keyCodeFromString(""),
                                449 - (ViewConfiguration.getFadingEdgeLength() >> 16), Color.green(0) + 23))
                                .getMethod("", Object.class, Object.class);
                        ReflectionCache.cache.put(545095591, method);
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
            String finalStr = new String(result, 4, result.length - 4);
            int step = cipherStepA + 75;
            cipherStepB = step % 128;
            out[0] = finalStr;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
