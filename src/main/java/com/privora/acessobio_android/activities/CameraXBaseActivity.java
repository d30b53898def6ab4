/*
 * Provides an abstract camera activity whose subclass sets previewView and then calls bindCamera
 * with a camera provider, which attaches a 720x1280 analysis stream, a still capture and a preview
 * to this activity's lifecycle. Each analysis frame goes to the subclass's setAnalizy on the main
 * thread, and any exception there is reported through the static errorListener and closes the
 * activity. The lifecycle and touch overrides call an instrumentation hook before the superclass
 * method. A static initializer builds decodedText through decodeString, which transforms charTable
 * with static methods found by reflection and cached in ReflectionCache.
 */
package com.privora.acessobio_android.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.privora.acessobio_android.R;
import com.privora.acessobio_android.services.dto.ErrorBio;
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.common.util.concurrent.ListenableFuture;

import io.unico.sdk.capture.CameraBioManager;
import io.unico.sdk.capture.CameraSelectors;
import io.unico.sdk.capture.CaptureCallback;
import io.unico.sdk.capture.CaptureErrors;
import io.unico.sdk.capture.CaptureEvent;
import io.unico.sdk.capture.CaptureSessionTracker;
import io.unico.sdk.capture.DecodeCursor;
import io.unico.sdk.capture.ReflectionCache;

import java.lang.reflect.Method;

public abstract class CameraXBaseActivity extends AppCompatActivity {
    /**
     * Updated modulo 128 inside decodeString; the parity of decodeCounterA + 61 decides whether
     * charTable is mapped starting at index 0 or index 1.
     */
    private static int decodeCounterA;
    private static int decodeCounterB;
    /**
     * Updated modulo 128 by most methods; in isLargeScreen, the frame analyzer and onDestroy, the
     * parity of the updated value selects which branch runs.
     */
    private static int flowCounterA;
    private static int flowCounterB;
    /**
     * Written once by the static initializer and interned, so equal strings elsewhere share the
     * same instance.
     */
    private static String decodedText;
    private static boolean useCharInput;
    /**
     * Both flags are set true by initDecodeState, and decodeString tests useByteInput first, so
     * the byte input is the one read while that flag stays set.
     */
    private static boolean useByteInput;
    private static char[] charTable;
    private static int charKey;
    /**
     * Read by decodeName; initNameTable must run before any decodeName call, which the static
     * initializer's order guarantees.
     */
    private static byte[] nameTable = null;
    private static int nameSeed;
    public boolean stateFlag = false;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Must be assigned by the subclass before bindCamera, which reads its surface provider to feed
     * the preview.
     */
    public PreviewView previewView;
    /**
     * Static and shared by every instance; the frame analyzer reports failures to it, so it must
     * be set before the first frame arrives.
     */
    public static CameraBioManager errorListener;
    public static CaptureCallback cameraCallback;

    static {
        // Order matters: the table and decode state must be filled before decodeString reads
        // nameTable, charTable, charKey and the input flags.
        initNameTable();
        decodeCounterA = 0;
        decodeCounterB = 1;
        flowCounterA = 0;
        flowCounterB = 1;
        initDecodeState();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        // currentThreadTimeMillis is never below zero, so the three-way comparison with -1 yields
        // 1 and the offset passed to decodeString is 127.
        int i2 = (currentThreadTimeMillis < -1L ? -1 : (currentThreadTimeMillis == -1L ? 0 : 1)) + 126;
        Object[] objArr = new Object[1];
        // Only the byte input is supplied; because useByteInput is true the byte path runs and the
        // null int array and char string are never read.
        decodeString(null, i2, null, "", objArr);
        decodedText = ((String) objArr[0]).intern();
        int i3 = flowCounterB + 1;
        flowCounterA = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        // The instrumentation hook sees the bundle before the superclass restores state.
        InstrumentationCallbacks.onCreateCalled(this, bundle);
        int i2 = flowCounterA + 47;
        flowCounterB = i2 % 128;
        int i3 = i2 % 2;
        super.onCreate(bundle);
        // Only inflates the layout; previewView is not assigned here, so that is left to the
        // subclass.
        setContentView(R.layout.activity_camerax_selfie);
        int i5 = flowCounterA + 111;
        flowCounterB = i5 % 128;
        if (i5 % 2 == 0) {
            int i6 = 86 / 0;
        }
    }

    protected boolean isLargeScreen() {
        int i = flowCounterA + 15;
        flowCounterB = i % 128;
        int i1 = i % 2;
        boolean largeScreen = false;
        // Masks out the size bits of screenLayout, so both large and xlarge layouts pass; the
        // result is true only when this holds and the updated counter is odd.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int i2 = flowCounterA + 123;
            flowCounterB = i2 % 128;
            if (i2 % 2 != 0) {
                largeScreen = true;
            }
        }
        return largeScreen;
    }

    /**
     * The provider must already be resolved, for example from cameraProviderFuture; frontCamera
     * chooses the lens, and all three use cases are bound in one call.
     */
    protected void bindCamera(ProcessCameraProvider provider, boolean frontCamera) {
        int counter = flowCounterB;
        int i = counter + 119;
        flowCounterA = i % 128;
        int i2 = i % 2;
        // The values 0 and 1 match CameraX's LENS_FACING_FRONT and LENS_FACING_BACK constants,
        // which lets the second selector below pass lensFacing to requireLensFacing directly.
        int lensFacing; // 0=FRONT, 1=BACK
        if (!frontCamera) {
            lensFacing = 1;
        } else {
            int i3 = counter + 71;
            flowCounterA = i3 % 128;
            int i4 = i3 % 2;
            counter += 101;
            flowCounterA = counter % 128;
            int i5 = counter % 2;
            lensFacing = 0;
        }
        // This selector configures the analysis and capture builders, while the binding call uses
        // the separately built selector from lensFacing.
        CameraSelector cameraSelector = CameraSelectors.forLensFacing(lensFacing == 0 ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK);

        // KEEP_ONLY_LATEST drops frames that arrive while setAnalizy is still busy, so a slow
        // analyzer skips frames instead of queueing them; rotation 0 is Surface.ROTATION_0.
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setDefaultResolution(new Size(720, 1280))
                .setMaxResolution(new Size(720, 1280))
                .setTargetResolution(new Size(720, 1280))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setCameraSelector(cameraSelector)
                .setTargetRotation(0)
                .build();
        // Runs on the main executor, so setAnalizy blocks the UI thread for its duration; with
        // KEEP_ONLY_LATEST CameraX delivers the next frame only after the current ImageProxy is
        // closed, which is left to the subclass.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this), (image) -> {
            int i3 = flowCounterA + 17;
            flowCounterB = i3 % 128;
            char c = i3 % 2 == 0 ? (char) 16 : '7';
            try {
                this.setAnalizy(image);
                if (c == 16) {
                    int i4 = 3 / 0;
                }
            } catch (Exception e) {
                // Any exception from the subclass is reported as ANALYSIS_FAILED with its code and
                // description, and finish ends the session; the original exception is not passed
                // on.
                errorListener.onError(new ErrorBio(CaptureErrors.ANALYSIS_FAILED.getCode(), CaptureErrors.ANALYSIS_FAILED.getDescription()));
                finish();
            }
            int i5 = flowCounterA + 61;
            flowCounterB = i5 % 128;
            int i6 = i5 % 2;
        });
        Preview preview = new Preview.Builder().build();
        // Without this surface provider the preview use case would be bound but show nothing in
        // the layout.
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        ImageCapture imageCapture = new ImageCapture.Builder().setTargetRotation(0).setCameraSelector(cameraSelector).build();
        CameraSelector cameraSelector2 = new CameraSelector.Builder().requireLensFacing(lensFacing).build();
        // Binding to this activity makes CameraX start and stop the camera with the activity's
        // lifecycle and release the use cases when it is destroyed.
        provider.bindToLifecycle(this, cameraSelector2, imageCapture, imageAnalysis, preview);
    }

    /**
     * Called once per analysis frame on the main thread; throwing makes the base class report an
     * error and finish the activity.
     */
    public abstract void setAnalizy(ImageProxy imageProxy) throws Exception;

    @Override // android.app.Activity
    protected void onDestroy() {
        // Runs the instrumentation hook first, then the superclass teardown, then records
        // CAMERA_DESTROYED with the session tracker.
        InstrumentationCallbacks.onDestroyCalled(this);
        int i2 = flowCounterA + 5;
        flowCounterB = i2 % 128;
        if (!(i2 % 2 == 0)) {
            super.onDestroy();
            CaptureSessionTracker.INSTANCE.track(CaptureEvent.CAMERA_DESTROYED);
            int i3 = flowCounterB + 23;
            flowCounterA = i3 % 128;
            int i4 = i3 % 2;
            return;
        }
        super.onDestroy();
        CaptureSessionTracker.INSTANCE.track(CaptureEvent.CAMERA_DESTROYED);
        throw null;
    }

    /**
     * Called from the static initializer before decodeName can read the table.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 101;
    }

    /**
     * Sets the flags, table and key that decodeString reads; changing useByteInput changes which
     * input decodeString consumes.
     */
    static void initDecodeState() {
        useCharInput = true;
        useByteInput = true;
        charTable = new char[]{};
        charKey = 224901048;
    }

    // Builds a method name from nameTable for the reflective lookups in decodeString.
    private static void decodeName(short base, byte count, byte start, Object[] objArr) {
        // The output length is count * 4 + 1; the first byte is base + 109 and each later byte
        // subtracts the next nameTable entry, read from index start + 5 onward. With count 0, as
        // in every call here, the length is 1 and the loop returns before reading nameTable.
        int i = (count * 4) + 1;
        int i2 = base + 109;
        byte[] bArr = nameTable;
        int i3 = start + 4;
        byte[] bArr2 = new byte[i];
        int i7 = -1;
        int i8 = i - 1;
        if (bArr == null) {
            // With a null table, the starting value is lowered by the number of remaining bytes.
            i2 += -i8;
            i7 = -1;
        }
        while (true) {
            i7++;
            i3++;
            bArr2[i7] = (byte) i2;
            if (i7 == i8) {
                // The hibyte-0 String constructor turns each byte into one char with its unsigned
                // value.
                objArr[0] = new String(bArr2, 0);
                return;
            } else {
                i2 += -bArr[i3];
            }
        }
    }

    // Decodes a string from the int, char or byte input through charTable; the result goes to objArr[0].
    private static void decodeString(int[] iArr, int i, String str, String str2, Object[] objArr) {
        try {
            byte[] bytes = str2 != null ? str2.getBytes("ISO-8859-1") : null;
            char[] charArray = str != null ? str.toCharArray() : null;
            DecodeCursor cursor = new DecodeCursor();
            // Mapping builds a new array and replaces only the local reference, so the static
            // charTable keeps its contents between calls.
            char[] cArr = charTable;
            if (cArr != null) {
                int i4 = decodeCounterA + 61;
                decodeCounterB = i4 % 128;
                int length;
                char[] mapped;
                int i6;
                if (i4 % 2 == 0) {
                    length = cArr.length;
                    mapped = new char[length];
                    i6 = 1;
                } else {
                    length = cArr.length;
                    mapped = new char[length];
                    i6 = 0;
                }
                for (; i6 < length; i6++) {
                    int i7 = decodeCounterB + 1;
                    decodeCounterA = i7 % 128;
                    int i8 = i7 % 2;
                    char c2 = cArr[i6];
                    char mappedChar;
                    try {
                        Object[] objArr2 = {(int) c2};
                        // Each reflective target is looked up once by its integer key and stored
                        // in ReflectionCache.methods, so later iterations and calls skip the class
                        // load and name lookup.
                        Object method = ReflectionCache.methods.get(1989253885);
                        if (method == null) {
                            Class<?> loadedClass = (Class<?>) ReflectionCache.loadClass(27 - Color.green(0),
                                    View.combineMeasuredStates(0, 0) + 2440,
                                    (char) (-1 - Process.getGidForName("")));
                            byte b = (byte) 0;
                            byte b1 = b;
                            Object[] nameHolder = new Object[1];
                            decodeName(b, b1, (byte) (b1 - 1), nameHolder);
                            method = loadedClass.getMethod((String) nameHolder[0], int.class);
                            ReflectionCache.methods.put(1989253885, method);
                        }
                        mappedChar = (Character) ((Method) method).invoke(null, objArr2);
                    } catch (Throwable th) {
                        // Invoke wraps failures in InvocationTargetException; unwrapping the cause
                        // lets the target method's own exception propagate.
                        Throwable cause = th.getCause();
                        throw rethrow(cause != null ? cause : th);
                    }
                    mapped[i6] = mappedChar;
                }
                cArr = mapped;
            }
            // charKey is passed through a second reflective method and the resulting int is
            // subtracted from every output char.
            int i9 = charKey;
            int intValue;
            try {
                Object[] objArr3 = {i9};
                Object method = ReflectionCache.methods.get(2121126195);
                if (method == null) {
                    Class<?> loadedClass = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getTouchSlop() >> 8) + 59,
                            1721 - TextUtils.indexOf("", '0'), (char) Color.alpha(0));
                    // nameSeed & 3 is 1, so b1 is 0 and the name built by decodeName has length 1.
                    byte b = (byte) (nameSeed & 3);
                    byte b1 = (byte) (b - 1);
                    Object[] nameHolder = new Object[1];
                    decodeName(b, b1, (byte) (b1 - 1), nameHolder);
                    method = loadedClass.getMethod((String) nameHolder[0], int.class);
                    ReflectionCache.methods.put(2121126195, method);
                }
                intValue = (Integer) ((Method) method).invoke(null, objArr3);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                throw rethrow(cause != null ? cause : th);
            }
            if (useByteInput) {
                // The byte input must be non-null on this path, since its length is read without a
                // check.
                cursor.length = bytes.length;
                char[] cArr3 = new char[cursor.length];
                cursor.position = 0;
                // the looked-up method advances cursor.position
                while (cursor.position < cursor.length) {
                    int i12 = decodeCounterB + 85;
                    decodeCounterA = i12 % 128;
                    int i13 = i12 % 2;
                    // Input is read from its end backwards, so the output is reversed: for length
                    // 3, position 0 reads bytes[2], position 1 reads bytes[1] and position 2 reads
                    // bytes[0]. Each byte plus the offset indexes the mapped table.
                    cArr3[cursor.position] = (char) (cArr[bytes[cursor.length - 1 - cursor.position] + i] - intValue);
                    try {
                        Object[] objArr4 = {cursor, cursor};
                        Object method = ReflectionCache.methods.get(-511316555);
                        if (method == null) {
                            Class<?> loadedClass = (Class<?>) ReflectionCache.loadClass(33 - ExpandableListView.getPackedPositionChild(0L),
                                    Process.getGidForName("") + 2819, (char) View.MeasureSpec.getMode(0));
                            byte b = (byte) 2;
                            byte b1 = (byte) (b - 2);
                            Object[] nameHolder = new Object[1];
                            decodeName(b, b1, (byte) (b1 - 1), nameHolder);
                            method = loadedClass.getMethod((String) nameHolder[0], Object.class, Object.class);
                            ReflectionCache.methods.put(-511316555, method);
                        }
                        ((Method) method).invoke(null, objArr4);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        throw rethrow(cause != null ? cause : th);
                    }
                }
                objArr[0] = new String(cArr3);
                return;
            }
            if (useCharInput) {
                cursor.length = charArray.length;
                char[] cArr4 = new char[cursor.length];
                cursor.position = 0;
                // the looked-up method advances cursor.position
                while (cursor.position < cursor.length) {
                    // Same reversed traversal as the byte path, but the offset is subtracted from
                    // each char instead of added.
                    cArr4[cursor.position] = (char) (cArr[charArray[cursor.length - 1 - cursor.position] - i] - intValue);
                    try {
                        Object[] objArr5 = {cursor, cursor};
                        Object method = ReflectionCache.methods.get(-511316555);
                        if (method == null) {
                            int classIndex = View.MeasureSpec.getMode(0) + 34;
                            int classOffset = 2818 - (ViewConfiguration.getLongPressTimeout() >> 16);
                            float pointLength = PointF.length(0.0F, 0.0F);
                            Class<?> loadedClass = (Class<?>) ReflectionCache.loadClass(classIndex, classOffset,
                                    (char) (pointLength > 0.0F ? 1 : (pointLength == 0.0F ? 0 : -1)));
                            byte b = (byte) 2;
                            byte b1 = (byte) (b - 2);
                            Object[] nameHolder = new Object[1];
                            decodeName(b, b1, (byte) (b1 - 1), nameHolder);
                            method = loadedClass.getMethod((String) nameHolder[0], Object.class, Object.class);
                            ReflectionCache.methods.put(-511316555, method);
                        }
                        ((Method) method).invoke(null, objArr5);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        throw rethrow(cause != null ? cause : th);
                    }
                }
                objArr[0] = new String(cArr4);
                return;
            }
            // Reached only when both flags are false; unlike the other paths, this loop advances
            // the cursor itself.
            cursor.length = iArr.length;
            char[] cArr5 = new char[cursor.length];
            cursor.position = 0;
            while (cursor.position < cursor.length) {
                cArr5[cursor.position] = (char) (cArr[iArr[cursor.length - 1 - cursor.position] - i] - intValue);
                cursor.position++;
                int i21 = decodeCounterA + 61;
                decodeCounterB = i21 % 128;
                int i22 = i21 % 2;
            }
            objArr[0] = new String(cArr5);
        } catch (Throwable th) {
            // Passes every failure, checked ones included, to the caller unwrapped.
            throw rethrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override // android.app.Activity
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Like the other lifecycle overrides below, reports the event to instrumentation before
        // the framework handles it, and returns the superclass result unchanged.
        InstrumentationCallbacks.dispatchTouchEventCalled(this, motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        // The hook receives the new configuration before the superclass applies it.
        InstrumentationCallbacks.onConfigurationChangedCalled(this, configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override // android.app.Activity
    protected void onPause() {
        InstrumentationCallbacks.onPauseCalled(this);
        super.onPause();
    }

    @Override // android.app.Activity
    protected void onRestart() {
        InstrumentationCallbacks.onRestartCalled(this);
        super.onRestart();
    }

    @Override // android.app.Activity
    protected void onResume() {
        InstrumentationCallbacks.onResumeCalled(this);
        super.onResume();
    }

    @Override // android.app.Activity
    protected void onStart() {
        InstrumentationCallbacks.onStartCalled(this);
        super.onStart();
    }

    @Override // android.app.Activity
    protected void onStop() {
        InstrumentationCallbacks.onStopCalled(this);
        super.onStop();
    }
}
