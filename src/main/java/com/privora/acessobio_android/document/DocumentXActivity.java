/*
 * Shows a CameraX preview framed for one document type and returns a single frame as a Base64 JPEG
 * through the static capture callback. onCreate reads the launching intent's extras for the
 * document type, theme settings, timeout and hint text, starts the camera, then themes the mask,
 * colors and guide lines and starts a countdown. The capture button only sets a flag, and the next
 * frame delivered to setAnalizy is converted and sent, ending the screen. A back press or the
 * countdown also ends the screen, reporting CLOSED or TIMED_OUT instead. Bundle keys and
 * reflective method names are rebuilt at run time by decodeString and decodeMethodName rather than
 * written as literals.
 */
package com.privora.acessobio_android.document;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.Image;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.privora.acessobio_android.R;
import com.privora.acessobio_android.activities.CameraXBaseActivity;
import com.privora.acessobio_android.exceptions.UnicoCheckException;
import com.privora.acessobio_android.onboarding.types.DocumentType;

import io.unico.sdk.capture.BitmapUtils;
import io.unico.sdk.capture.CaptureCallback;
import io.unico.sdk.capture.CaptureErrors;
import io.unico.sdk.capture.CaptureEvent;
import io.unico.sdk.capture.CaptureResult;
import io.unico.sdk.capture.CaptureStatus;
import io.unico.sdk.capture.CaptureTimer;
import io.unico.sdk.capture.Countdown;
import io.unico.sdk.capture.DecodeCursor;
import io.unico.sdk.capture.DocumentViewHelper;
import io.unico.sdk.capture.ReflectionHelper;
import io.unico.sdk.capture.ThemeSettings;
import io.unico.sdk.capture.ThemeSettingsParser;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;

public class DocumentXActivity extends CameraXBaseActivity {

    /**
     * Inputs to decodeString and decodeMethodName, shared by every key and method name the class
     * rebuilds; none of these is assigned outside the static initializer.
     */
    private static byte[] nameData;
    private static int nameSeed;
    private static short[] shortTable;
    private static int seedKey;
    private static int lengthKey;
    private static int offsetKey;
    private static byte[] encodedTable;

    /**
     * Countdown length in seconds; startTimeout multiplies it by 1000, so the default of 60 from
     * getTimeoutFromBundle becomes 60000 ms.
     */
    private long timeout;
    /**
     * Set by the capture button's click listener and cleared in setAnalizy before processing, so
     * one tap leads to at most one call to processCapturedImage, however often it is tapped before
     * a frame arrives.
     */
    private boolean captureRequested;
    /**
     * Most recent frame from setAnalizy; processCapturedImage reads its Image and rotation, so it
     * has to be used before setAnalizy closes it.
     */
    private ImageProxy latestImage;
    private RelativeLayout captureButton;
    private ThemeSettings settings = new ThemeSettings();
    private CaptureTimer timeoutTimer;
    private TextView statusText;
    private ImageView maskImage;
    private boolean resolutionConfigured = false;

    static {
        nameData = new byte[]{};
        nameSeed = 233;
        seedKey = 326795822;
        lengthKey = -1193056198;
        offsetKey = 969395477;
        encodedTable = new byte[]{};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_x);
        // Fails fast with UnicoCheckException when the intent has no extras, before the camera or
        // the timer start, so nothing is left running.
        Bundle extras = getRequiredExtras();
        int docType = getDocumentType(extras);
        // Parsed before applyTheme so tintMask, applyColors and updateLines read the caller's
        // colors rather than the default instance.
        settings = ThemeSettingsParser.parse(extras);
        timeout = getTimeoutFromBundle(extras);
        startCamera();
        // Views are looked up before setupCaptureButton and applyTheme, which dereference
        // captureButton, maskImage and statusText.
        bindViews();
        setupCaptureButton();
        // setFrameForDocument's int result is used by tintMask as a drawable resource id for the
        // recolored frame.
        applyTheme(DocumentViewHelper.setFrameForDocument(maskImage, docType));
        DocumentViewHelper.setHintForDocument(statusText, docType, getBundleString(extras));
        // Started last, so the countdown begins only once the screen is set up.
        startTimeout();
    }

    private Bundle getRequiredExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras no document type or theme can be read, so the screen refuses to start;
        // the exception message is rebuilt by decodeString from the locally computed arguments.
        if (extras == null) {
            byte mask = (byte) (-1 - ImageFormat.getBitsPerPixel(0));
            int offset = 2128304856 - TextUtils.getCapsMode("", 0, 0);
            int length = 17 - View.getDefaultSize(0, 0);
            int seed = (ViewConfiguration.getJumpTapTimeout() >> 16) + 1415976495;
            short shift = (short) KeyEvent.keyCodeFromString("");
            Object[] message = new Object[1];
            decodeString(mask, offset, length, seed, shift, message);
            throw new UnicoCheckException(((String) message[0]).intern());
        }

        return extras;
    }

    private static String getBundleString(Bundle extras) {
        // The five decodeString arguments are computed from platform calls at run time; the
        // rebuilt string is the Bundle key for the hint text.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        byte mask = (byte) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1);
        int offset = 2128304879 - ExpandableListView.getPackedPositionGroup(0L);
        long threadTime = SystemClock.currentThreadTimeMillis();
        int length = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 3;
        int seed = 1415976529 - TextUtils.indexOf("", "", 0);
        short shift = (short) View.MeasureSpec.getMode(0);
        Object[] key = new Object[1];
        decodeString(mask, offset, length, seed, shift, key);
        // Bundle.getString returns null when the key is absent, and that null is passed straight
        // to setHintForDocument.
        return extras.getString(((String) key[0]).intern());
    }

    private void applyTheme(int maskDrawable) {
        // Order is mask tint, then bottom and button colors, then the four guide lines; each step
        // skips a color of 0.
        tintMask(maskDrawable);
        this.applyColors();
        this.updateLines();
    }

    private static int getDocumentType(Bundle extras) {
        // Rebuilds the Bundle key under which the document type id is stored.
        byte mask = (byte) (ViewConfiguration.getScrollBarSize() >> 8);
        int offset = 2128304889 + TextUtils.getTrimmedLength("");
        int length = 6 - TextUtils.getTrimmedLength("");
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        int seed = 1415976496 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        short shift = (short) TextUtils.getTrimmedLength("");
        Object[] key = new Object[1];
        decodeString(mask, offset, length, seed, shift, key);
        // Bundle.getInt yields 0 for a missing key, so an absent extra is checked like any other
        // id.
        int id = extras.getInt(((String) key[0]).intern());

        // Accepts exactly the seven listed DocumentType ids; the accepted id is returned unchanged
        // and later chooses the frame and the hint.
        if (id == DocumentType.CNH.getId() ||
                id == DocumentType.CNH_FRENTE.getId() ||
                id == DocumentType.CNH_VERSO.getId() ||
                id == DocumentType.RG_FRENTE.getId() ||
                id == DocumentType.RG_VERSO.getId() ||
                id == DocumentType.CPF.getId() ||
                id == DocumentType.NONE.getId()) {
            return id;
        }

        // Any other id stops onCreate before the camera starts.
        throw new UnicoCheckException(
                CaptureErrors.INVALID_DOCUMENT_TYPE.getDescription()
        );
    }

    @Override
    public void setAnalizy(ImageProxy image) {
        this.latestImage = image;
        // The flag is cleared before processing, so the same tap is not handled again by a later
        // frame.
        if (captureRequested) {
            captureRequested = false;
            processCapturedImage();
        }
        // Closed after processing because ImageProxy.close releases the frame buffer that
        // processCapturedImage converts; every frame is closed whether or not a capture was
        // pending.
        image.close();
    }

    // Binds the preview and requests the camera provider.
    private void startCamera() {
        configureResolution(720.0F, 1280.0F);
        previewView = findViewById(R.id.previewView);
        // The provider future completes asynchronously; the listener runs on the main executor and
        // binds the camera there.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                bindCamera(cameraProviderFuture.get(), false);
            } catch (ExecutionException | InterruptedException e) {
                // On failure the camera stays unbound and the preview shows nothing, while the
                // timeout keeps running.
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void configureResolution(float width, float height) {
        if (!resolutionConfigured) {
            resolutionConfigured = true;
        }
    }

    private void bindViews() {
        statusText =  findViewById(R.id.tv_status_document);
        maskImage =  findViewById(R.id.iv_mask);
        captureButton = findViewById(R.id.take_picture_document);
    }

    private void setupCaptureButton() {
        // Only records the request; the conversion happens in setAnalizy on the next frame.
        captureButton.setOnClickListener(v -> captureRequested = true);
    }

    private void processCapturedImage() {
        Image image = latestImage.getImage();
        // A frame without a backing Image is skipped silently, and since the flag is already
        // cleared the user has to tap again.
        if (image != null) {
            // The bitmap is built with the frame's rotation applied, then JPEG-encoded as Base64.
            String encoded = BitmapUtils.encodeBase64Jpeg(
                    BitmapUtils.imageToBitmap(
                            image,
                            latestImage.getImageInfo().getRotationDegrees(),
                            false,
                            this
                    ),
                    false
            );

            // finish() only requests closing, so the callback below still runs on this path.
            finish();

            CaptureResult<String> result = new CaptureResult.Success<>(encoded);
            cameraCallback.onResult(result);
            // Cancelling here stops the countdown from also reporting TIMED_OUT after a successful
            // result.
            cancelTimeout();
        }
    }

    @Override
    public void onBackPressed() {
        // The countdown is stopped before CLOSED is reported; super.onBackPressed is not called,
        // finish() ends the screen directly.
        cancelTimeout();
        cameraCallback.onCaptureEvent(CaptureEvent.CLOSED);
        finish();
    }

    /**
     * Stores the callback in a static field of CameraXBaseActivity shared by every instance; it
     * must be set before this screen starts, because the result, close and timeout paths call it
     * without a null check.
     */
    public static void setCameraBioManager(CaptureCallback callback) {
        CameraXBaseActivity.cameraCallback = callback;
    }

    private void startTimeout() {
        // On expiry the timer reference is cleared, TIMED_OUT is reported and the screen finishes.
        timeoutTimer = new Countdown(() -> {
            cancelTimeout();
            cameraCallback.onCaptureStatus(CaptureStatus.TIMED_OUT);
            finish();
            return null;
        });
        timeoutTimer.start(timeout * 1000L);
    }

    private void cancelTimeout() {
        // The null check makes repeated calls harmless: the result path, back press and the timer
        // itself each call this, and only the first one cancels.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    //Helpers para alterar a cor dos componentes tela.
    private void tintMask(int maskDrawable) {
        // The dispatch result is used as the mask tint color; zero skips tinting and the frame
        // keeps its drawable's own colors.
        if (((Integer) ThemeSettings.dispatch(new Object[]{settings}, -240304689, 240304690,
                System.identityHashCode(settings))).intValue() != 0) {
            // A zero resource id from setFrameForDocument also skips tinting, so tintDrawable is
            // never asked for id 0.
            if (maskDrawable != 0) {
                maskImage.setImageDrawable(tintDrawable(maskDrawable,
                        ((Integer) ThemeSettings.dispatch(new Object[]{settings}, -240304689, 240304690,
                                System.identityHashCode(settings))).intValue()));
            }
        }
    }

    private void applyColors() {
        // Each color is applied only when nonzero, so 0 keeps the layout's default; fully
        // transparent black cannot be requested this way.
        int bgColor = settings.getBottomBackgroundColor();
        if (bgColor != 0) {
            findViewById(R.id.background_bottom).setBackgroundColor(bgColor);
        }

        int textColor = settings.getTextColor();
        if (textColor != 0) {
            statusText.setTextColor(textColor);
        }

        int iconBgColor = settings.getButtonBackgroundColor();
        if (iconBgColor != 0) {
            RelativeLayout captureButtonSecondary = findViewById(R.id.capture_button_secondary_container);
            // A fresh circle drawable is tinted and set as the background, replacing whatever
            // background the layout defined.
            Drawable bgDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.circle_white));
            DrawableCompat.setTint(bgDrawable, iconBgColor);
            captureButtonSecondary.setBackground(bgDrawable);
        }

        int iconColor = settings.getButtonIconColor();
        if (iconColor != 0) {
            ImageView captureButtonSecondary = findViewById(R.id.capture_button_secondary_icon);
            Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.cam_action_stillshot));
            DrawableCompat.setTint(iconDrawable, iconColor);
            captureButtonSecondary.setImageDrawable(iconDrawable);
        }
    }

    private void updateLines() {
        // dispatch is called with the same arguments as in tintMask, and its nonzero result colors
        // all four guide lines.
        if (((Integer) ThemeSettings.dispatch(new Object[]{settings}, -240304689, 240304690,
                System.identityHashCode(settings))).intValue() != 0) {
            int color = ((Integer) ThemeSettings.dispatch(new Object[]{settings}, -240304689, 240304690,
                    System.identityHashCode(settings))).intValue();
            View rightLine = findViewById(R.id.lineRight);
            rightLine.setBackgroundColor(color);
            // setAlpha(128) on the line's color background gives about 50% opacity (128 of 255);
            // it follows setBackgroundColor, which supplies that background.
            rightLine.getBackground().setAlpha(128);

            View leftLine = findViewById(R.id.lineLeft);
            leftLine.setBackgroundColor(color);
            leftLine.getBackground().setAlpha(128);

            View topLine = findViewById(R.id.lineTop);
            topLine.setBackgroundColor(color);
            topLine.getBackground().setAlpha(128);

            View bottomLine = findViewById(R.id.lineBottom);
            bottomLine.setBackgroundColor(color);
            bottomLine.getBackground().setAlpha(128);
        }
    }

    private Drawable tintDrawable(int iconDrawable, int color) {
        // Used by tintMask for the frame drawable chosen for the document type.
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, iconDrawable));
        DrawableCompat.setTint(drawable, color);

        return drawable;
    }
    //Fim dos helpers de cores

    private static Long getTimeoutFromBundle(Bundle extras) {
        // Rebuilds the key whose presence decides between the default and a caller-supplied
        // timeout.
        byte mask = (byte) ExpandableListView.getPackedPositionType(0L);
        int offset = Color.argb(0, 0, 0, 0) + 2128304929;
        int length = TextUtils.indexOf("", '0') + 15;
        long threadTime = SystemClock.currentThreadTimeMillis();
        int seed = 1415976545 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
        long cpuTime = android.os.Process.getElapsedCpuTime();
        short shift = (short) (1 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1));
        Object[] key = new Object[1];
        decodeString(mask, offset, length, seed, shift, key);
        // Presence is tested with getSerializable, so any stored value under the key counts; when
        // absent the default is 60 seconds.
        if (extras.getSerializable(((String) key[0]).intern()) == null) {
            return 60L;
        }

        // A second key is rebuilt from separately computed arguments and its long is read; getLong
        // returns 0 if that key holds no long, and the 0 is passed on unchanged.
        byte longMask = (byte) View.combineMeasuredStates(0, 0);
        int longOffset = TextUtils.getCapsMode("", 0, 0) + 2128304929;
        int longLength = TextUtils.lastIndexOf("", '0') + 15;
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int longSeed = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 1415976544;
        short longShift = (short) (-1 - ExpandableListView.getPackedPositionChild(0L));
        Object[] longKey = new Object[1];
        decodeString(longMask, longOffset, longLength, longSeed, longShift, longKey);
        Long value = extras.getLong(((String) longKey[0]).intern());
        return value;
    }

    // Decodes an obfuscated string into out[0].
    private static void decodeString(byte mask, int offset, int encodedLength, int seed, short shift, Object[] out) {
        try {
            // Fills out[0] from the class's static tables and keys: a length is obtained, a start
            // index is derived from offset, then each character is the previous one plus a masked
            // table value, walking the table backwards.
            DecodeCursor state = new DecodeCursor();
            StringBuilder builder = new StringBuilder();
            // Snapshot of the length key, passed with encodedLength to a reflectively loaded
            // two-int method.
            int lengthKey = DocumentXActivity.lengthKey;
            Throwable failure;
            decode: {
                int length;
                boolean usesTable;
                try {
                    Object[] args = new Object[2];
                    args[1] = lengthKey;
                    args[0] = encodedLength;
                    // Reflected methods are looked up once and cached in
                    // ReflectionHelper.methodCache under an int key; the class comes from
                    // ReflectionHelper.loadClass and the name from decodeMethodName.
                    Object method = ReflectionHelper.methodCache.get(-788997336);
                    if (method == null) {
                        int classArg = 55 - (ViewConfiguration.getLongPressTimeout() >> 16);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class<?> type = (Class<?>) ReflectionHelper.loadClass(classArg,
                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1037,
                                (char) (ViewConfiguration.getWindowTouchSlop() >> 8));
                        byte first = (byte) 0;
                        byte second = (byte) (first + 2);
                        Object[] name = new Object[1];
                        decodeMethodName(first, second, (byte) (second - 3), name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionHelper.methodCache.put(-788997336, method);
                    }
                    length = (Integer) ((Method) method).invoke(null, args);
                    // A result of -1 selects the table path, where the real length is read from
                    // the table instead.
                    usesTable = length == -1;
                } catch (Throwable e) {
                    // Every reflective failure leaves the labelled block and reaches the
                    // unwrapping code after it.
                    failure = e;
                    break decode;
                }
                if (usesTable) {
                    // Each byte of the table is passed through another reflective one-int method,
                    // building a transformed copy.
                    byte[] table = DocumentXActivity.encodedTable;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] decoded = new byte[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            byte value = table[index];
                            byte result;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionHelper.methodCache.get(1731179746);
                                if (method == null) {
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    Class<?> type = (Class<?>) ReflectionHelper.loadClass(
                                            (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 27,
                                            (byte) KeyEvent.getModifierMetaStateMask() + 2689,
                                            (char) Drawable.resolveOpacity(0, 0));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeMethodName(first, second, (byte) -second, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionHelper.methodCache.put(1731179746, method);
                                }
                                result = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            decoded[index] = result;
                        }
                        // Only the local copy is replaced; the static table is left as it was.
                        table = decoded;
                    }
                    if (table != null) {
                        byte[] original = DocumentXActivity.encodedTable;
                        int offsetKey = DocumentXActivity.offsetKey;
                        int position;
                        try {
                            Object[] args = new Object[2];
                            args[1] = offsetKey;
                            args[0] = offset;
                            // Same cache key as the length lookup above, so both calls share one
                            // cached method, here applied to offset and offsetKey to get a table
                            // position.
                            Object method = ReflectionHelper.methodCache.get(-788997336);
                            if (method == null) {
                                Class<?> type = (Class<?>) ReflectionHelper.loadClass(
                                        55 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                        1037 - TextUtils.getOffsetBefore("", 0),
                                        (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 2);
                                Object[] name = new Object[1];
                                decodeMethodName(first, second, (byte) (second - 3), name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionHelper.methodCache.put(-788997336, method);
                            }
                            position = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        // On the table path the length comes from the entry at that position
                        // combined with lengthKey.
                        length = (byte) ((byte) (int) (original[position] ^ 0x7b7b95aab8e3683dL)
                                + (int) (DocumentXActivity.lengthKey ^ 0x7b7b95aab8e3683dL));
                    } else {
                        // Without a table the length is read from shortTable at offset shifted by
                        // offsetKey, then combined with lengthKey.
                        length = (short) ((short) (int) (shortTable[offset
                                + (int) (DocumentXActivity.offsetKey ^ 0x7b7b95aab8e3683dL)]
                                ^ 0x7b7b95aab8e3683dL)
                                + (int) (DocumentXActivity.lengthKey ^ 0x7b7b95aab8e3683dL));
                    }
                }
                // A non-positive length appends nothing, and out[0] receives the builder's text
                // with no characters added.
                if (length > 0) {
                    // Start index for the backwards walk; the table path shifts it one further.
                    state.index = offset + length - 2
                            + (int) (DocumentXActivity.offsetKey ^ 0x7b7b95aab8e3683dL) + (usesTable ? 1 : 0);
                    int seedKey = DocumentXActivity.seedKey;
                    Object head;
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = seedKey;
                        args[1] = seed;
                        args[0] = state;
                        // The four-argument method receives the cursor, seed, seedKey and builder;
                        // its returned object is treated as a StringBuilder and the cursor's
                        // current character is appended to it as the first character.
                        Object method = ReflectionHelper.methodCache.get(-1387297828);
                        if (method == null) {
                            int classArg = 28 - (android.os.Process.myPid() >> 22);
                            int secondClassArg = 3029 - TextUtils.getCapsMode("", 0, 0);
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class<?> type = (Class<?>) ReflectionHelper.loadClass(classArg, secondClassArg,
                                    (char) (32617 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                            byte first = (byte) 0;
                            byte second = first;
                            Object[] name = new Object[1];
                            decodeMethodName(first, second, (byte) (second - 1), name);
                            method = type.getMethod((String) name[0], Object.class, int.class, int.class, Object.class);
                            ReflectionHelper.methodCache.put(-1387297828, method);
                        }
                        head = ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break decode;
                    }
                    ((StringBuilder) head).append(state.current);
                    // previous seeds the running sum used by every later character.
                    state.previous = state.current;
                    byte[] table = DocumentXActivity.encodedTable;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] decoded = new byte[tableLength];
                        int index = 0;
                        while (index < tableLength) {
                            decoded[index] = (byte) (int) (table[index] ^ 0x7b7b95aab8e3683dL);
                            index++;
                        }
                        table = decoded;
                    }
                    // Only whether a table exists matters below; characters are then read from the
                    // static table itself, not from the transformed copy.
                    boolean hasTable = table != null;
                    state.position = 1;
                    // Characters 1 to length-1 follow: each is previous + ((value + shift) ^
                    // mask), with value read at a decreasing index, so a length of 5 reads four
                    // entries going down from state.index.
                    while (state.position < length) {
                        if (!hasTable) {
                            short value = (short) (int) (shortTable[state.index--] ^ 0x7b7b95aab8e3683dL);
                            state.current = (char) (state.previous + ((short) (value + shift) ^ mask));
                        } else {
                            byte value = (byte) (int) (DocumentXActivity.encodedTable[state.index--]
                                    ^ 0x7b7b95aab8e3683dL);
                            state.current = (char) (state.previous + ((byte) (value + shift) ^ mask));
                        }
                        builder.append(state.current);
                        state.previous = state.current;
                        state.position++;
                    }
                }
                out[0] = builder.toString();
                return;
            }
            // Reflective calls wrap exceptions from the target, so the cause is thrown when
            // present to surface the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow passes any Throwable on unchecked and unwrapped.
            throw rethrow(thrown);
        }
    }

    // Builds a reflective method name into out[0].
    private static void decodeMethodName(int lengthFactor, int base, int start, Object[] out) {
        // Name length is lengthFactor * 4 + 1, so 0 gives one character and 2 gives nine; every
        // call in this class passes 0.
        int nameLength = lengthFactor * 4 + 1;
        int dataIndex = start + 4;
        byte[] data = nameData;
        // The first character code is base + 103; when nameData is null it is lowered by last, the
        // index of the final character.
        int current = base + 103;
        byte[] chars = new byte[nameLength];
        int last = nameLength - 1;
        int position;
        if (data == null) {
            position = 0;
            current = -last + current;
        } else {
            position = 0;
        }
        while (true) {
            chars[position] = (byte) current;
            dataIndex++;
            int next = position + 1;
            // Returns right after writing the final character, so for a one-character name
            // nameData is never read.
            if (position == last) {
                // String(byte[], int) builds each char from the given high byte, here 0, and the
                // byte's low 8 bits, so codes map to chars 0 to 255.
                out[0] = new String(chars, 0);
                return;
            }
            // Each later character k is the previous code minus nameData[start + 4 + k].
            byte step = data[dataIndex];
            position = next;
            current = -step + current;
        }
    }

    /**
     * The generic cast lets a checked Throwable be thrown without a throws clause, since T is
     * erased; the RuntimeException return type lets callers write throw rethrow(e) so the compiler
     * treats the call as ending the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
