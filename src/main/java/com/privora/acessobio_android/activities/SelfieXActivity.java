/*
 * Runs a selfie capture screen over a CameraX preview. Intent extras set auto capture, smart
 * framing, camera side, theme, logo and timeouts, and then mask, silhouette, status text and
 * capture button views are stacked over the preview. In smart-frame mode every third analysed
 * frame goes to ML Kit face detection. A face that passes FaceValidator turns the border to the
 * success colour and starts a 1.5 s countdown, and any invalid result cancels that countdown. When
 * the countdown fires or the button is pressed, the latest frame is encoded as a Base64 JPEG and,
 * once confirmed, handed to the shared CameraBioManager together with blink, head-angle and timing
 * data. Most state changes go through the static dispatch, which picks its handler from the sum of
 * its two key arguments.
 */
package com.privora.acessobio_android.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioTrack;
import android.media.Image;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.privora.acessobio_android.R;
import com.privora.acessobio_android.services.dto.ErrorBio;
import com.privora.acessobio_android.view.BioMaskSilhouette;
import com.privora.acessobio_android.view.BioMaskView;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import io.unico.sdk.capture.AngleSample;
import io.unico.sdk.capture.CameraBioManager;
import io.unico.sdk.capture.BitmapUtils;
import io.unico.sdk.capture.CaptureErrors;
import io.unico.sdk.capture.CaptureMetricsHolder;
import io.unico.sdk.capture.CaptureResult;
import io.unico.sdk.capture.CaptureTimer;
import io.unico.sdk.capture.Countdown;
import io.unico.sdk.capture.DecodeCursor;
import io.unico.sdk.capture.FaceValidator;
import io.unico.sdk.capture.FrameGeometry;
import io.unico.sdk.capture.LivenessData;
import io.unico.sdk.capture.ReflectionCache;
import io.unico.sdk.capture.SelfieTheme;
import io.unico.sdk.capture.ThemeParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SelfieXActivity extends CameraXBaseActivity {

  /**
   * Set by initTables in the static initializer and read by decodeMethodName and decodeString
   * before any reflective lookup.
   */
  private static byte[] methodNameTable;
  private static int methodNameSeed;
  private static int decodeKey;

  /**
   * Static, so one manager is shared by every instance of this activity; the callbacks below call
   * it directly, so setCameraBioManager has to run before the activity starts.
   */
  private static CameraBioManager cameraBioManager;

  /**
   * Base64 JPEG of capturedBitmap, written by onImageCaptured and passed to deliverResult by
   * finishCapture.
   */
  private String encodedImage;

  /**
   * When false, a valid face only enables the button; startCaptureCountdown does nothing.
   */
  private boolean autoCapture = true;

  /**
   * Chooses between face-detection capture and manual button capture; cleared on SDK 23 and below
   * and when the smart-frame countdown expires.
   */
  private boolean smartFrame = true;
  private boolean frontCamera = true;
  private boolean showLogo;

  /**
   * Holds the border colour currently drawn, so onFaceValid and onFaceInvalid redraw the
   * silhouette only when the colour actually changes.
   */
  private Integer currentBorderColor;
  /**
   * Set on the first analysed frame and used as the base for the durations reported by
   * deliverResult.
   */
  private long firstFrameTime = 0L;
  private long captureTime = 0L;
  private Bitmap capturedBitmap;

  private FaceValidator faceValidator;

  private float offsetX = 0.0F;
  private float offsetY = 0.0F;
  /**
   * Holds the validator result for the last face checked in the detection handler; with several
   * faces in one frame, the last face wins.
   */
  private boolean faceValid = true;
  private float screenWidth = 0.0F;
  private float screenHeight = 0.0F;
  /**
   * Clamped to at least 1 by computeFrame.
   */
  private float heightScale = 1.0F;
  private boolean frameComputed = false;
  /**
   * minFaceSize, maxFaceSize, frameEnd and frameStart are in analysed-image pixels and are passed
   * to FrameGeometry.
   */
  private float minFaceSize = 0.0F;
  private float maxFaceSize = 0.0F;
  private float frameEnd = 0.0F;
  private float frameStart = 0.0F;
  private float mdpiDensity = 160.0F;
  private float hdpiDensity = 240.0F;
  /**
   * Replaced by the real display density when computeFrame runs.
   */
  private float density = 2.0F;
  private float widthScale = 0.0F;
  /**
   * These three percentages drive the frame limits in computeFrame; 20 gives a minimum face of 20
   * % and a maximum of 80 % of the image's short side.
   */
  private float minFacePercent = 20.0F;
  private float frameLengthPercent = 30.0F;
  private float frameOffsetPercent = 30.0F;

  /**
   * Set once a frame has been encoded; cleared again when a pending capture fails its confirming
   * check.
   */
  private boolean captured = false;
  /**
   * Once true, setAnalizy ignores further frames and onFaceValid and onFaceInvalid do nothing.
   */
  private boolean finished = false;
  /**
   * True between a smart-frame capture and the next detection result, which decides whether the
   * capture is kept.
   */
  private boolean pendingCaptureCheck;
  private long startTime = 0L;
  /**
   * Time of the first valid face, used for the face-search duration.
   */
  private long firstValidFaceTime = 0L;

  /**
   * Both timeouts are in seconds; the timer starters multiply by 1000, and each stays 0 when its
   * extra is absent.
   */
  private long smartFrameTimeout;
  private long sessionTimeout;

  private BioMaskSilhouette silhouette;

  private View flashView;
  private ProgressDialog progressDialog;
  private TextView statusText;
  private ImageView logoView;
  /**
   * countdownRunning makes detectFaces refresh capturedBitmap on every processed frame;
   * captureRequested asks the next analysed frame to be captured immediately.
   */
  private boolean countdownRunning = false;
  private boolean captureRequested = false;
  private int frameCounter = 0;

  private ImageButton captureButton;
  private RelativeLayout buttonContainer;
  private BioMaskView maskView;
  private BioMaskView.MaskType maskType;

  /**
   * Default theme, replaced by ThemeParser.fromBundle when extras exist; a zero colour in the
   * theme means "use the built-in colour".
   */
  private SelfieTheme selfieTheme = new SelfieTheme();

  private ImageView previewImage;

  /**
   * captureTimer is the 1.5 s auto-capture countdown; it is nulled when cancelled so
   * canStartCountdown can allow a new one.
   */
  private CaptureTimer captureTimer;
  private CaptureTimer smartFrameTimer;
  private CaptureTimer sessionTimer;

  private boolean firstValidFaceSeen = false;
  private boolean firstFrameSeen = false;

  /**
   * Each list is only appended to, one sample per detected face per processed frame, and is handed
   * to LivenessData on success.
   */
  private ArrayList<AngleSample> pitchSamples = new ArrayList<>();
  private ArrayList<AngleSample> rollSamples = new ArrayList<>();
  private ArrayList<AngleSample> yawSamples = new ArrayList<>();
  /**
   * Counts processed frames with both eyes judged closed, not distinct blinks.
   */
  private int blinkCount = 0;
  private FaceDetector faceDetector;
  /**
   * Holds the frame whose bitmap was last taken during a countdown or requested capture.
   */
  private ImageProxy lastImageProxy;

  static {
    // initTables must run before initDecodeKey and both before any decodeString call, since the
    // decoding reads these static values.
    initTables();
    initDecodeKey();
  }

  /* Decodes an obfuscated string into out[0]. */
  private static void decodeString(int rotation, String encoded, int offset, boolean reverse, int length, Object[] out) {
    // Each input char is shifted by offset and then passed, with decodeKey, through a mix method.
    // The mix method is loaded by reflection and stored in ReflectionCache under a fixed id, so
    // the lookup happens once. A second cached method advances the cursor after each char. When
    // all length chars are done, a positive rotation moves the first rotation chars to the end (a
    // left rotation). reverse then flips the order, and the String goes to out[0]. A reflective
    // failure breaks out of the loop; its cause, or the error itself, is rethrown unchecked
    // through sneakyThrow.
    try {
      Object source;
      if (encoded == null) {
        source = encoded;
      } else {
        source = encoded.toCharArray();
      }
      char[] chars = (char[]) source;
      DecodeCursor state = new DecodeCursor();
      char[] decoded = new char[length];
      state.index = 0;
      Throwable error;
      decode:
      while (true) {
        if (state.index >= length) {
          if (rotation > 0) {
            state.rotation = rotation;
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            // With length 5 and rotation 2, "abcde" becomes "cdeab": the first two copied chars
            // land at the end, and the rest move to the front.
            System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation);
            System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation);
          }
          if (reverse) {
            char[] reversed = new char[length];
            state.index = 0;
            while (state.index < length) {
              reversed[state.index] = decoded[length - state.index - 1];
              try {
                Object[] stepArgs = new Object[2];
                stepArgs[1] = state;
                stepArgs[0] = state;
                // The step method is fetched once and reused; the same cache id is used in the
                // forward loop, so both loops share one Method.
                Object step = ReflectionCache.cache.get(698798718);
                if (step == null) {
                  Class<?> stepClass = (Class<?>) ReflectionCache.loadClass(TextUtils.getTrimmedLength("") + 44,
                          View.MeasureSpec.getSize(0) + 1271,
                          (char) (ViewConfiguration.getWindowTouchSlop() >> 8));
                  byte seed = (byte) (methodNameSeed & 3);
                  byte nameLength = (byte) (seed - 1);
                  Object[] methodName = new Object[1];
                  decodeMethodName(seed, nameLength, (byte) nameLength, methodName);
                  step = stepClass.getMethod((String) methodName[0], Object.class, Object.class);
                  ReflectionCache.cache.put(698798718, step);
                }
                ((Method) step).invoke(null, stepArgs);
              } catch (Throwable e) {
                error = e;
                break decode;
              }
            }
            decoded = reversed;
          }
          // Reached only after every char has been mixed and the optional rotation and reversal
          // are applied.
          out[0] = new String(decoded);
          return;
        }
        state.current = chars[state.index];
        decoded[state.index] = (char) (offset + state.current);
        int index = state.index;
        char current = decoded[index];
        int key = decodeKey;
        char result;
        try {
          Object[] mixArgs = new Object[2];
          mixArgs[1] = key;
          mixArgs[0] = (int) current;
          Object mix = ReflectionCache.cache.get(-636811389);
          if (mix == null) {
            int classIndex = KeyEvent.getDeadChar(0, 0) + 27;
            int classOffset = View.combineMeasuredStates(0, 0) + 2578;
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            Class<?> mixClass = (Class<?>) ReflectionCache.loadClass(classIndex, classOffset,
                    (char) (-1 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)));
            byte seed = (byte) 0;
            byte nameLength = (byte) seed;
            Object[] methodName = new Object[1];
            decodeMethodName(seed, nameLength, (byte) nameLength, methodName);
            mix = mixClass.getMethod((String) methodName[0], int.class, int.class);
            ReflectionCache.cache.put(-636811389, mix);
          }
          result = (Character) ((Method) mix).invoke(null, mixArgs);
        } catch (Throwable e) {
          error = e;
          break;
        }
        decoded[index] = result;
        try {
          Object[] stepArgs = new Object[2];
          stepArgs[1] = state;
          stepArgs[0] = state;
          Object step = ReflectionCache.cache.get(698798718);
          if (step == null) {
            Class<?> stepClass = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getLongPressTimeout() >> 16) + 44,
                    1271 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                    (char) (ViewConfiguration.getPressedStateDuration() >> 16));
            byte seed = (byte) (methodNameSeed & 3);
            byte nameLength = (byte) (seed - 1);
            Object[] methodName = new Object[1];
            decodeMethodName(seed, nameLength, (byte) nameLength, methodName);
            step = stepClass.getMethod((String) methodName[0], Object.class, Object.class);
            ReflectionCache.cache.put(698798718, step);
          }
          ((Method) step).invoke(null, stepArgs);
          continue;
        } catch (Throwable e) {
          error = e;
        }
        break;
      }
      // The reflective call wraps failures from the invoked method, so its cause is thrown in
      // preference to the wrapper.
      Throwable cause = error.getCause();
      if (cause != null) {
        throw cause;
      }
      throw error;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * The order matters: readExtras (dispatch key sum 0) has to set smartFrame, autoCapture, theme
   * and timeouts before setupViews and the timers read them. setupViews may switch smartFrame off
   * before startSmartFrameTimer checks it, and the session timer (key sum 1) starts after the
   * views exist.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_selfie_x);
    dispatch(new Object[]{this}, -829975914, 829975914, System.identityHashCode(this));
    initBorderColor();
    bindPreviewImage();
    initCamera();
    setupViews();
    dispatch(new Object[]{this}, 2108833099, -2108833098, System.identityHashCode(this));
    startSmartFrameTimer();
    if (showLogo) {
      insertLogoUnico();
    }
  }

  @Override
  public void onBackPressed() {
    // The manager is told first; finish still runs if cancelling the timers throws.
    cameraBioManager.onClosed();
    try {
      cancelTimers();
      finish();
    } catch (Exception e) {
      finish();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Stops the countdowns so none of them can capture, time out or switch modes while the
    // activity is not visible.
    cancelTimers();
  }

  public void setCameraBioManager(CameraBioManager instance) {
    SelfieXActivity.cameraBioManager = instance;
  }

  /* Reads the capture options from the intent extras. */
  private static Object readExtras(Object[] args) {
    // Each extra's key is produced by decodeString and interned before lookup. autoCapture,
    // smartFrame and showLogo are read unconditionally, so a missing key gives false. Each long
    // timeout is read only when a check key is present. The camera extra is read the same way.
    // With no extras at all, every field keeps its default.
    boolean frontCamera = false;
    SelfieXActivity activity = (SelfieXActivity) args[0];
    Bundle extras = activity.getIntent().getExtras();
    if (extras == null) {
      return null;
    }
    Object[] autoCaptureKey = new Object[1];
    decodeString(4 - MotionEvent.axisFromString(""), "",
            Drawable.resolveOpacity(0, 0) + 198, false, (ViewConfiguration.getScrollDefaultDelay() >> 16) + 22,
            autoCaptureKey);
    activity.autoCapture = extras.getBoolean(((String) autoCaptureKey[0]).intern());
    Object[] smartFrameKey = new Object[1];
    decodeString(TextUtils.indexOf("", "", 0, 0) + 7, "", 195 - (byte) KeyEvent.getModifierMetaStateMask(), false,
            TextUtils.getTrimmedLength("") + 16, smartFrameKey);
    activity.smartFrame = extras.getBoolean(((String) smartFrameKey[0]).intern());
    activity.selfieTheme = ThemeParser.fromBundle(extras);
    float length = PointF.length(0.0F, 0.0F);
    Object[] logoKey = new Object[1];
    decodeString(1 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), "",
            196 - ExpandableListView.getPackedPositionGroup(0L), false, Color.blue(0) + 10, logoKey);
    activity.showLogo = extras.getBoolean(((String) logoKey[0]).intern());
    Object[] sessionTimeoutCheckKey = new Object[1];
    decodeString(TextUtils.indexOf("", '0', 0, 0) + 15, "",
            TextUtils.getTrimmedLength("") + 201, false, (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 21,
            sessionTimeoutCheckKey);
    if (extras.getSerializable(((String) sessionTimeoutCheckKey[0]).intern()) != null) {
      float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
      Object[] sessionTimeoutKey = new Object[1];
      decodeString(13 - TextUtils.indexOf("", '0', 0), "",
              201 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), false,
              20 - TextUtils.indexOf("", '0'), sessionTimeoutKey);
      activity.sessionTimeout = extras.getLong(((String) sessionTimeoutKey[0]).intern());
    }
    float maxVolume = AudioTrack.getMaxVolume();
    float complexToFloat = TypedValue.complexToFloat(0);
    Object[] smartFrameTimeoutCheckKey = new Object[1];
    decodeString(17 - TextUtils.indexOf("", "", 0), "",
            198 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), true,
            29 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), smartFrameTimeoutCheckKey);
    if (extras.getSerializable(((String) smartFrameTimeoutCheckKey[0]).intern()) != null) {
      float minVolume = AudioTrack.getMinVolume();
      long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
      Object[] smartFrameTimeoutKey = new Object[1];
      decodeString(17 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), "",
              196 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), true,
              TextUtils.indexOf("", '0', 0, 0) + 30, smartFrameTimeoutKey);
      activity.smartFrameTimeout = extras.getLong(((String) smartFrameTimeoutKey[0]).intern());
    }
    long threadTime = SystemClock.currentThreadTimeMillis();
    float complexToFloat1 = TypedValue.complexToFloat(0);
    Object[] cameraCheckKey = new Object[1];
    decodeString(5 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), "", 198 - KeyEvent.keyCodeFromString(""), false,
            (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1) + 10, cameraCheckKey);
    if (extras.getSerializable(((String) cameraCheckKey[0]).intern()) != null) {
      long threadTime1 = SystemClock.currentThreadTimeMillis();
      Object[] cameraKey = new Object[1];
      decodeString(ExpandableListView.getPackedPositionGroup(0L) + 4, "", 198 - Color.alpha(0), false,
              (threadTime1 < -1L ? -1 : threadTime1 == -1L ? 0 : 1) + 9, cameraKey);
      // frontCamera becomes the negation of the stored boolean, so true selects the back camera;
      // without the check key the field keeps its default of true.
      if (!extras.getBoolean(((String) cameraKey[0]).intern())) {
        frontCamera = true;
      }
      activity.frontCamera = frontCamera;
    }
    return null;
  }

  private void initBorderColor() {
    // -1 is opaque white; it differs from the success colour, so the first valid face always
    // triggers a redraw.
    currentBorderColor = -1;
  }

  private void bindPreviewImage() {
    previewImage = findViewById(R.id.ivPreview);
  }

  private void initCamera() {
    // startTime is the base for the camera-start duration, measured up to the first analysed
    // frame.
    startTime = System.currentTimeMillis();
    previewView = findViewById(R.id.previewView);
    cameraProviderFuture = ProcessCameraProvider.getInstance(this);
    // Runs on the main thread once the provider future completes, and binds through dispatch key
    // sum 5 (bindCameraProvider).
    cameraProviderFuture.addListener(() -> dispatch(new Object[]{this}, 2004644486, -2004644481,
            System.identityHashCode(this)), ContextCompat.getMainExecutor(this));
  }

  /**
   * Binds the preview and analysis to the camera side chosen in readExtras. If getting the
   * provider or binding fails, the activity finishes and the manager receives CAMERA_ERROR.
   */
  private static Object bindCameraProvider(Object[] args) {
    SelfieXActivity activity = (SelfieXActivity) args[0];
    try {
      activity.bindCamera(activity.cameraProviderFuture.get(), activity.frontCamera);
    } catch (Exception e) {
      activity.finish();
      cameraBioManager.onError(new ErrorBio(CaptureErrors.CAMERA_ERROR.getCode(),
              CaptureErrors.CAMERA_ERROR.getDescription()));
    }
    return null;
  }

  /**
   * Fast performance mode with all landmarks and all classifications. Classification supplies the
   * eye-open probabilities that countBlink reads. Faces smaller than 15 % of the image width are
   * skipped, and tracking keeps face ids across frames.
   */
  private void initFaceDetector() {
    faceDetector = FaceDetection.getClient(new FaceDetectorOptions.Builder().setPerformanceMode(1)
            .setLandmarkMode(2).setClassificationMode(2).setMinFaceSize(0.15F).enableTracking().build());
  }

  /* Computes the screen scale and the face frame limits from the first analysed frame. */
  private static Object computeFrame(Object[] args) {
    // Runs its body only on the first call, even though setAnalizy calls it for every frame. For a
    // 480x640 portrait frame on a 1080 px wide screen, ratio is 0.75 and widthScale is 1440/640 =
    // 2.25. heightScale is (1280/0.75)/640 ≈ 2.67. The frame spans 192 to 384 on the long side.
    // Face sizes range from 96 to 384 px on the short side.
    SelfieXActivity activity = (SelfieXActivity) args[0];
    float width = ((Number) args[1]).floatValue();
    float height = ((Number) args[2]).floatValue();
    if (!activity.frameComputed) {
      activity.screenWidth = activity.getWidthPixels();
      activity.screenHeight = activity.getHeightPixels();
      boolean portrait = width < height;
      float ratio;
      if (portrait) {
        ratio = width / height;
      } else {
        ratio = height / width;
      }
      float scaledWidth = activity.screenWidth / ratio;
      float scaledHeight = 1280.0F / ratio;
      activity.widthScale = scaledWidth / (portrait ? height : width);
      float scaledHeightScale = scaledHeight / (portrait ? height : width);
      activity.heightScale = scaledHeightScale;
      activity.heightScale = scaledHeightScale < 1.0F ? 1.0F : scaledHeightScale;
      float shortSide = portrait ? width : height;
      float longSide = portrait ? height : width;
      float frameStart = activity.frameOffsetPercent / 100.0F * longSide;
      float frameLength = longSide * (activity.frameLengthPercent / 100.0F);
      activity.density = activity.getResources().getDisplayMetrics().density;
      float minFacePercent = activity.minFacePercent;
      activity.minFaceSize = minFacePercent / 100.0F * shortSide;
      activity.maxFaceSize = shortSide * (minFacePercent / 100.0F * 4.0F);
      activity.frameStart = frameStart;
      activity.frameEnd = frameStart + frameLength;
      activity.frameComputed = true;
      // The validator needs the values computed above, so it can only be built here, after the
      // first frame's size is known.
      activity.createFaceValidator();
    }
    return null;
  }

  private void createFaceValidator() {
    faceValidator = new FaceValidator(new FrameGeometry(screenWidth, screenHeight, widthScale, minFaceSize,
            maxFaceSize, frameEnd, frameStart), frontCamera);
  }

  private void setupViews() {
    // Views are added in stacking order: mask, then silhouette over it, then status text on top.
    removeFlash();
    insertMask(BioMaskView.MaskType.DEFAULT);
    insertSilhouette(getNeutralBorderColor());
    insertTvStatus();
    // Face-detection framing is turned off on Android 6.0 and earlier, which leads to the manual
    // button path below.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
      smartFrame = false;
    }
    // With smart framing and auto capture, no button is added; with smart framing and manual
    // capture, the button is added but is toggled by face validity.
    if (smartFrame) {
      initFaceDetector();
      if (!autoCapture) {
        insertCaptureButton();
      }
    } else {
      showCaptureButton();
    }
  }

  private void showCaptureButton() {
    // Used both at start-up without smart framing and when the smart-frame countdown expires; the
    // button ends up enabled and above the overlays.
    insertCaptureButton();
    enableCaptureButton();
    captureButton.bringToFront();
  }

  private void enableCaptureButton() {
    captureButton.setAlpha(1.0F);
    captureButton.setEnabled(true);
  }

  private void disableCaptureButton() {
    captureButton.setAlpha(0.7F);
    captureButton.setEnabled(false);
  }

  private void insertCaptureButton() {
    // Removes any earlier button and container first, so repeated calls never stack duplicates.
    if (captureButton != null) {
      ((ViewGroup) captureButton.getParent()).removeView(captureButton);
      captureButton = null;
    }
    if (buttonContainer != null) {
      ((ViewGroup) buttonContainer.getParent()).removeView(buttonContainer);
      buttonContainer = null;
    }
    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    buttonContainer = new RelativeLayout(this);
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dpToPx(60), dpToPx(60));
    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // The bottom margin is raw pixels, unlike the 60 dp size.
    buttonParams.bottomMargin = 40;
    captureButton = new ImageButton(this);
    captureButton.setBackground(ContextCompat.getDrawable(this, R.drawable.cam_circle_selector));
    // Replaces the selector background set on the line before with a plain or tinted circle.
    applyButtonColors();
    captureButton.setPadding(15, 15, 15, 15);
    captureButton.setScaleType(ImageView.ScaleType.FIT_XY);
    captureButton.setLayoutParams(buttonParams);
    // A tap only flags the request and shows the flash; the next analysed frame, in setAnalizy or
    // detectFaces, does the actual capture.
    captureButton.setOnClickListener(view -> {
      captureRequested = true;
      showFlash();
    });
    buttonContainer.addView(captureButton);
    addContentView(buttonContainer, containerParams);
  }

  private void applyButtonColors() {
    // A theme colour of 0 counts as unset, so a tinted copy of the drawable is used only for
    // non-zero colours.
    if (selfieTheme.getButtonColor() != 0) {
      int buttonColor = selfieTheme.getButtonColor();
      Drawable background = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.circle_white));
      DrawableCompat.setTint(background, buttonColor);
      captureButton.setBackground(background);
    } else {
      captureButton.setBackground(getResources()
              .getDrawable(R.drawable.circle_white, getApplicationContext().getTheme()));
    }
    if (selfieTheme.getButtonIconColor() != 0) {
      int iconColor = selfieTheme.getButtonIconColor();
      Drawable icon = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.cam_action_stillshot));
      DrawableCompat.setTint(icon, iconColor);
      captureButton.setImageDrawable(icon);
    } else {
      captureButton.setImageDrawable(getResources()
              .getDrawable(R.drawable.cam_action_stillshot, getApplicationContext().getTheme()));
    }
  }

  public void insertTvStatus() {
    if (statusText != null) {
      ((ViewGroup) statusText.getParent()).removeView(statusText);
      statusText = null;
    }
    statusText = new TextView(this);
    // The box is 80 dp narrower than the screen and centred by setX; with a screen height of 2400
    // px, setY puts its top at (1200 + 25) / 2 = 612.5 px.
    int widthTv = getWidthPixels() - dpToPx(80);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthTv, dpToPx(40));
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    statusText.setLayoutParams(layoutParams);
    statusText.setPadding(0, dpToPx(6), 0, dpToPx(6));
    // Starts with the error message, since no valid face has been seen yet.
    statusText.setText(getString(R.string.status_error));
    int textColor = selfieTheme.getStatusTextColor() != 0 ? selfieTheme.getStatusTextColor() : -1;
    statusText.setTextColor(textColor);
    float tvY = (getHeightPixels() / 2.0F + 25.0F) / 2.0F;
    statusText.setY(tvY);
    statusText.setX(getWidthPixels() / 2.0F - widthTv / 2.0F);
    GradientDrawable background = new GradientDrawable();
    background.setShape(GradientDrawable.RECTANGLE);
    int backgroundColor;
    if (selfieTheme.getStatusBackgroundColor() == 0) {
      backgroundColor = ResourcesCompat.getColor(getResources(), R.color.color_bg_status_message, null);
    } else {
      backgroundColor = selfieTheme.getStatusBackgroundColor();
    }
    background.setColor(backgroundColor);
    background.setCornerRadius(25.0F);
    statusText.setBackground(background);
    statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
    statusText.setTypeface(null, Typeface.BOLD);
    statusText.setGravity(Gravity.CENTER);
    addContentView(statusText, layoutParams);
    if (statusText != null) {
      statusText.bringToFront();
    }
  }

  public void insertLogoUnico() {
    if (logoView != null) {
      ((ViewGroup) logoView.getParent()).removeView(logoView);
      logoView = null;
    }
    logoView = new ImageView(this);
    // With a screen height of 2400 px, logoY is 1172 and the logo's top lands at 1.5 x 1172 = 1758
    // px.
    int widthLogo = getWidthPixels() - dpToPx(100);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthLogo, dpToPx(40));
    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    logoView.setLayoutParams(layoutParams);
    logoView.setPadding(0, dpToPx(6), 0, dpToPx(6));
    logoView.setImageDrawable(getDrawable(R.drawable.img_unico));
    float logoY = getHeightPixels() / 2.0F - 28.0F;
    logoView.setY(logoY / 2.0F + logoY);
    logoView.setX(getWidthPixels() / 2.0F - widthLogo / 2.0F);
    logoView.bringToFront();
    addContentView(logoView, layoutParams);
    if (logoView != null) {
      logoView.bringToFront();
    }
  }

  private void insertMask(BioMaskView.MaskType maskType) {
    // The argument is stored for the silhouette and updateSilhouette; the view itself is built
    // with DEFAULT.
    this.maskType = maskType;
    if (maskView != null) {
      ((ViewGroup) maskView.getParent()).removeView(maskView);
      maskView = null;
    }
    SelfieTheme theme = selfieTheme;
    // A non-zero value from the theme's dispatch is passed to BioMaskView as an extra argument;
    // zero uses the constructor without it.
    if (((Integer) SelfieTheme.dispatch(new Object[]{theme},
            -240304689, 240304690, System.identityHashCode(theme))).intValue() != 0) {
      SelfieTheme theme2 = selfieTheme;
      Integer backgroundColor = ((Integer) SelfieTheme.dispatch(new Object[]{theme2},
              -240304689, 240304690, System.identityHashCode(theme2))).intValue();
      maskView = new BioMaskView(this, BioMaskView.MaskType.DEFAULT, this, backgroundColor);
    } else {
      maskView = new BioMaskView(this, BioMaskView.MaskType.DEFAULT, this);
    }
    // Re-raising the status text keeps it above the newly added mask.
    addFullScreenView(maskView);
    if (statusText != null) {
      statusText.bringToFront();
    }
  }

  /**
   * Returns the theme's value when it is non-zero, otherwise white (-1).
   */
  private Integer getNeutralBorderColor() {
    SelfieTheme theme = selfieTheme;
    if (((Integer) SelfieTheme.dispatch(new Object[]{theme},
            1423696955, -1423696955, System.identityHashCode(theme))).intValue() != 0) {
      SelfieTheme theme2 = selfieTheme;
      return ((Integer) SelfieTheme.dispatch(new Object[]{theme2}, 1423696955, -1423696955,
              System.identityHashCode(theme2))).intValue();
    }
    return -1;
  }

  private void insertSilhouette(Integer borderColor) {
    if (silhouette != null) {
      ((ViewGroup) silhouette.getParent()).removeView(silhouette);
      silhouette = null;
    }
    // The silhouette is drawn from the current mask view and type, so insertMask has to run first.
    silhouette = new BioMaskSilhouette(this, maskView, maskType, borderColor);
    addFullScreenView(silhouette);
    if (statusText != null) {
      statusText.bringToFront();
    }
  }

  private void showFlash() {
    flashView = new View(this);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    flashView.setLayoutParams(layoutParams);
    // A white overlay at 80 % opacity covers the whole screen until removeFlash runs.
    flashView.setBackgroundColor(-1);
    flashView.setAlpha(0.8F);
    addContentView(flashView, layoutParams);
  }

  private void removeFlash() {
    if (flashView != null) {
      ((ViewGroup) flashView.getParent()).removeView(flashView);
      flashView = null;
    }
  }

  private void addFullScreenView(View view) {
    // A hardware layer is used for the full-screen overlays, which are redrawn on every colour
    // change.
    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  private static int dpToPx(int dp) {
    // Uses the system density and truncates; 60 dp at density 2.75 gives 165 px.
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  public int getHeightPixels() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics.heightPixels;
  }

  public int getWidthPixels() {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return displayMetrics.widthPixels;
  }

  /**
   * Dispatch key sum 1. On expiry the countdown clears itself, the manager gets onTimedOut, and
   * the activity finishes.
   */
  private static Object startSessionTimer(Object[] args) {
    SelfieXActivity activity = (SelfieXActivity) args[0];
    (activity.sessionTimer = new Countdown(() -> {
      activity.cancelSessionTimer();
      cameraBioManager.onTimedOut();
      activity.finish();
      return null;
    })).start(activity.sessionTimeout * 1000L);
    return null;
  }

  private void startSmartFrameTimer() {
    if (smartFrame) {
      (smartFrameTimer = new Countdown(() -> {
        dispatch(new Object[]{this}, 1006338126, -1006338123, System.identityHashCode(this));
        return null;
      })).start(smartFrameTimeout * 1000L);
    }
  }

  private void cancelSessionTimer() {
    // Nulling the field after cancel lets the method be called any number of times.
    if (sessionTimer != null) {
      sessionTimer.cancel();
      sessionTimer = null;
    }
  }

  private void cancelSmartFrameTimer() {
    if (smartFrameTimer != null) {
      smartFrameTimer.cancel();
      smartFrameTimer = null;
    }
  }

  /* Smart frame did not capture in time: fall back to the manual button. */
  private static Object onSmartFrameTimeout(Object[] args) {
    // Clearing smartFrame makes setAnalizy stop face detection and follow the captureRequested
    // path. The shown button is enabled even though no face has been checked.
    SelfieXActivity activity = (SelfieXActivity) args[0];
    activity.cancelSmartFrameTimer();
    activity.smartFrame = false;
    activity.showCaptureButton();
    activity.removeFlash();
    cameraBioManager.onSmartFrameExpired();
    return null;
  }

  /**
   * Called for every analysed frame. Frames skipped here are closed at once so the analyzer can
   * deliver the next one. Frames passed to detection are closed later in the dispatch handlers
   * (key sums 8 and 6), after ML Kit is done with them.
   */
  @SuppressLint("UnsafeOptInUsageError")
  @Override
  public void setAnalizy(ImageProxy image) {
    if (!firstFrameSeen) {
      firstFrameTime = System.currentTimeMillis();
      firstFrameSeen = true;
    }
    float width = image.getWidth();
    float height = image.getHeight();
    // Dispatch key sum 4 (computeFrame) needs the image size, which is only known once frames
    // arrive.
    dispatch(new Object[]{this, Float.valueOf(width), Float.valueOf(height)}, -107795212, 107795216,
            System.identityHashCode(this));
    if (!finished) {
      if (smartFrame) {
        // only every third frame goes to face detection
        if (++frameCounter % 3 == 0) {
          // Resetting to 0 keeps the counter small; frames 3, 6, 9 and so on are the ones
          // detected.
          frameCounter = 0;
          processMLImage(image);
        } else {
          image.close();
        }
      } else {
        if (captureRequested) {
          captureRequested = false;
          // The bitmap is built before close, since it reads the frame's pixel data.
          capturedBitmap = BitmapUtils.imageToBitmap(image.getImage(),
                  image.getImageInfo().getRotationDegrees(), frontCamera, this);
          onImageCaptured();
        }
        image.close();
      }
    }
  }

  public void processMLImage(ImageProxy image) {
    detectFaces(image);
  }

  @SuppressLint("UnsafeOptInUsageError")
  public void detectFaces(ImageProxy imageProxy) {
    // During a countdown, every processed frame replaces capturedBitmap, so the countdown ends
    // with the most recent frame. A pending button request captures right away from this frame,
    // and the frame still goes on to detection.
    Image image = imageProxy.getImage();
    InputImage inputImage = null;
    if (image != null) {
      if (countdownRunning || captureRequested) {
        if (lastImageProxy != null) {
          lastImageProxy = null;
        }
        lastImageProxy = imageProxy;
        if (capturedBitmap != null) {
          capturedBitmap = null;
        }
        capturedBitmap = BitmapUtils.imageToBitmap(image,
                imageProxy.getImageInfo().getRotationDegrees(), frontCamera, this);
        if (captureRequested) {
          captureRequested = false;
          onImageCaptured();
        }
      }
      // The media image is wrapped, not copied, so the ImageProxy stays open until the success or
      // failure handler closes it.
      inputImage = InputImage.fromMediaImage(image, imageProxy.getImageInfo().getRotationDegrees());
    }
    assert inputImage != null;
    // Success goes to dispatch key sum 8 with the frame and its faces, and failure to key sum 6,
    // which only closes the frame.
    faceDetector.process(inputImage)
            .addOnSuccessListener(faces -> dispatch(new Object[]{this, imageProxy, faces}, 813432671,
                    -813432663, System.identityHashCode(this)))
            .addOnFailureListener(e -> dispatch(new Object[]{imageProxy, e}, 1329443366, -1329443360,
                    (int) System.currentTimeMillis()));
  }

  private void recordHeadAngles(Face face) {
    // X, Z and Y Euler angles are recorded as pitch, roll and yaw, each with its own timestamp.
    pitchSamples.add(new AngleSample(Double.valueOf(face.getHeadEulerAngleX()),
            Long.valueOf(System.currentTimeMillis())));
    rollSamples.add(new AngleSample(Double.valueOf(face.getHeadEulerAngleZ()),
            Long.valueOf(System.currentTimeMillis())));
    yawSamples.add(new AngleSample(Double.valueOf(face.getHeadEulerAngleY()),
            Long.valueOf(System.currentTimeMillis())));
  }

  private void countBlink(Face face) {
    float leftEyeOpenProbability = face.getLeftEyeOpenProbability();
    float rightEyeOpenProbability = face.getRightEyeOpenProbability();
    // Both eyes must be below 0.7; one closed eye does not count. A closure seen on three
    // processed frames adds 3.
    if (leftEyeOpenProbability < 0.7) {
      if (rightEyeOpenProbability < 0.7) {
        blinkCount++;
      }
    }
  }

  private void onFaceValid() {
    // Only the first valid face sets the face-search time.
    if (!firstValidFaceSeen) {
      firstValidFaceTime = System.currentTimeMillis();
      firstValidFaceSeen = true;
    }
    if (!finished) {
      if (!captured) {
        Integer successColor = getSuccessBorderColor();
        // The silhouette and message change only on a colour change, not on every valid frame.
        if (!currentBorderColor.equals(successColor)) {
          currentBorderColor = successColor;
          updateSilhouette();
          statusText.setText(getString(R.string.status_success));
        }
        // Starts at most one countdown; canStartCountdown also blocks it while a timer exists or a
        // progress dialog is set.
        if (!countdownRunning) {
          if (captureButton != null) {
            enableCaptureButton();
          }
          startCaptureCountdown();
        }
      }
    }
  }

  private void onFaceInvalid() {
    if (finished) {
      return;
    }
    // Dispatch key sum 7 stops any running countdown, so a face has to stay valid for the whole
    // 1.5 s before auto capture happens.
    dispatch(new Object[]{this}, 311591713, -311591706, System.identityHashCode(this));
    Integer errorColor;
    if (selfieTheme.getSilhouetteErrorColor() != 0) {
      errorColor = selfieTheme.getSilhouetteErrorColor();
    } else {
      errorColor = -1;
    }
    if (!currentBorderColor.equals(errorColor)) {
      currentBorderColor = errorColor;
      updateSilhouette();
      statusText.setText(getString(R.string.status_error));
    }
    // In manual mode after a smart-frame timeout, the button stays enabled whatever the face
    // state.
    if (captureButton != null) {
      if (smartFrame) {
        disableCaptureButton();
      }
    }
  }

  private void startCaptureCountdown() {
    if (autoCapture) {
      if (canStartCountdown()) {
        countdownRunning = true;
        (captureTimer = new Countdown(() -> {
          dispatch(new Object[]{this}, 311591713, -311591706, System.identityHashCode(this));
          showFlash();
          onImageCaptured();
          return null;
        })).start(1500L);
      }
    }
  }

  private boolean canStartCountdown() {
    // True only with no countdown timer and no progress dialog.
    boolean canStart = false;
    if (captureTimer == null) {
      if (progressDialog == null) {
        canStart = true;
      }
    }
    return canStart;
  }

  private void cancelTimers() {
    // Cancels the capture countdown (key sum 7) and then the session and smart-frame timers.
    dispatch(new Object[]{this}, 311591713, -311591706, System.identityHashCode(this));
    cancelSessionTimer();
    cancelSmartFrameTimer();
  }

  private void onImageCaptured() {
    // Encodes whatever capturedBitmap holds at this moment. In smart-frame mode the capture is
    // only provisional: the next detection result must still show a valid face before
    // finishCapture runs.
    encodedImage = BitmapUtils.encodeBase64Jpeg(capturedBitmap, false);
    captured = true;
    if (!smartFrame) {
      finishCapture();
    } else {
      pendingCaptureCheck = true;
    }
  }

  private void hidePreviewImage() {
    previewImage.setVisibility(View.INVISIBLE);
  }

  private void finishCapture() {
    // captureTime closes the total capture duration reported by deliverResult.
    captureTime = System.currentTimeMillis();
    try {
      cancelTimers();
      // finished is set before delivery, so later frames and face callbacks are ignored.
      finished = true;
      dispatch(new Object[]{this, encodedImage}, 1003947321, -1003947319, System.identityHashCode(this));
    } catch (Exception e) {
      e.getMessage();
      finish();
      // Any exception during delivery finishes the activity and reports CAPTURE_ERROR instead of a
      // result.
      cameraBioManager.onError(new ErrorBio(CaptureErrors.CAPTURE_ERROR.getCode(),
              CaptureErrors.CAPTURE_ERROR.getDescription()));
    }
  }

  /**
   * Dispatch key sum 2. With startTime 1000, first frame 1800, first valid face 3200 and capture
   * 5000, the reported timings are 3200 total, 800 camera start and 1400 face search.
   * firstValidFaceTime stays 0 when no face was ever validated, and the face-search value is then
   * negative.
   */
  private static Object deliverResult(Object[] args) {
    SelfieXActivity activity = (SelfieXActivity) args[0];
    String encodedImage = (String) args[1];
    activity.dismissProgress();
    long captureTime = activity.captureTime;
    long firstFrameTime = activity.firstFrameTime;
    long cameraStartDuration = firstFrameTime - activity.startTime;
    long faceSearchDuration = activity.firstValidFaceTime - firstFrameTime;
    CaptureMetricsHolder.setLiveness(new LivenessData(Integer.valueOf(activity.blinkCount),
            activity.pitchSamples, activity.rollSamples, activity.yawSamples));
    CaptureMetricsHolder.setTimings(captureTime - firstFrameTime, cameraStartDuration, faceSearchDuration);
    // The manager receives the image and a callback; the activity finishes only when that callback
    // is invoked.
    cameraBioManager.onSuccess(new CaptureResult.Success<>(encodedImage), () -> {
      activity.finish();
      return null;
    });
    return null;
  }

  private void dismissProgress() {
    // The reference is cleared only after a showing dialog is dismissed.
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog = null;
      }
    }
  }

  private Integer getSuccessBorderColor() {
    if (selfieTheme.getSilhouetteSuccessColor() != 0) {
      return selfieTheme.getSilhouetteSuccessColor();
    }
    // Falls back to the green border colour resource when the theme sets none.
    return ResourcesCompat.getColor(getResources(), R.color.colorGreenMaskBorder, null);
  }

  private void updateSilhouette() {
    // The silhouette gets the current mask, type and colour, and invalidate makes it redraw.
    silhouette.setBioMaskView(maskView);
    silhouette.setMaskType(maskType);
    silhouette.colorBorder = currentBorderColor;
    silhouette.invalidate();
  }

  /* Routes a call to one of the static handlers; the key pair selects the handler. */
  @SuppressWarnings("unchecked")
  public static Object dispatch(Object[] args, int key, int keyComplement, int hash) {
    // The switch value reduces to key + keyComplement; the hash argument cancels out. For example,
    // 1003947321 + (-1003947319) = 2 selects deliverResult, and -829975914 + 829975914 = 0 falls
    // to the default, readExtras.
    int notKey = ~key;
    int notHash = ~hash;
    Object result = null;
    switch (key * -665 + keyComplement * 334 + notKey * -333 + (~(notKey | notHash) | ~(keyComplement | hash)) * 333
            + (~(notKey | hash) | ~(keyComplement | notHash)) * 333) {
      case 1:
        result = startSessionTimer(args);
        break;
      case 2:
        result = deliverResult(args);
        break;
      case 3:
        result = onSmartFrameTimeout(args);
        break;
      case 4:
        result = computeFrame(args);
        break;
      case 5:
        result = bindCameraProvider(args);
        break;
      case 6: {
        // Detection failed: the frame is closed so analysis can continue, and the error is
        // otherwise dropped.
        ImageProxy proxy = (ImageProxy) args[0];
        Exception e = (Exception) args[1];
        proxy.close();
        e.getMessage();
        break;
      }
      case 7: {
        // Clears the countdown flag and cancels the timer; nulling the field lets a later valid
        // face start a new countdown.
        SelfieXActivity activity = (SelfieXActivity) args[0];
        activity.countdownRunning = false;
        CaptureTimer captureTimer = activity.captureTimer;
        if (captureTimer != null) {
          captureTimer.cancel();
          activity.captureTimer = null;
        }
        break;
      }
      case 8: {
        SelfieXActivity activity = (SelfieXActivity) args[0];
        ImageProxy proxy = (ImageProxy) args[1];
        List<Face> faces = (List<Face>) args[2];
        // The face list no longer needs the frame, so the frame is closed before the faces are
        // examined.
        proxy.close();
        // No face counts as invalid, which resets the border and cancels any countdown.
        if (faces.isEmpty()) {
          activity.onFaceInvalid();
          break;
        }
        for (Face face : faces) {
          activity.countBlink(face);
          activity.recordHeadAngles(face);
          boolean valid = activity.faceValidator.isValid(face);
          activity.faceValid = valid;
          // Without a pending capture, each face drives the normal valid or invalid path.
          if (!activity.pendingCaptureCheck) {
            if (valid) {
              activity.onFaceValid();
              continue;
            }
            activity.onFaceInvalid();
            continue;
          }
          // A pending capture is kept only if this face is still valid. Otherwise it is undone:
          // captured is cleared, the preview is hidden, the flash is removed, and the error state
          // is shown. The flag is cleared after the first face either way.
          if (valid) {
            activity.pendingCaptureCheck = false;
            activity.finishCapture();
            continue;
          }
          activity.pendingCaptureCheck = false;
          activity.captured = false;
          activity.hidePreviewImage();
          activity.removeFlash();
          activity.onFaceInvalid();
        }
        break;
      }
      default:
        result = readExtras(args);
        break;
    }
    return result;
  }

  static void initDecodeKey() {
    // The key mixed with every char in decodeString.
    decodeKey = -1870008743;
  }

  /**
   * Instance helpers that go through dispatch with the same key pairs used elsewhere: sum 2
   * delivers the result, 7 cancels the countdown, 3 handles the smart-frame timeout, 1 starts the
   * session timer, 4 computes the frame and 0 reads the extras.
   */
  private void deliverResult(String encodedImage) {
    dispatch(new Object[]{this, encodedImage}, 1003947321, -1003947319, System.identityHashCode(this));
  }

  private void cancelCaptureCountdown() {
    dispatch(new Object[]{this}, 311591713, -311591706, System.identityHashCode(this));
  }

  private void onSmartFrameTimeout() {
    dispatch(new Object[]{this}, 1006338126, -1006338123, System.identityHashCode(this));
  }

  private void startSessionTimer() {
    dispatch(new Object[]{this}, 2108833099, -2108833098, System.identityHashCode(this));
  }

  private void computeFrame(float width, float height) {
    dispatch(new Object[]{this, Float.valueOf(width), Float.valueOf(height)}, -107795212, 107795216,
            System.identityHashCode(this));
  }

  private void readExtras() {
    dispatch(new Object[]{this}, -829975914, 829975914, System.identityHashCode(this));
  }

  private static void decodeMethodName(short start, byte lengthFactor, short countFactor, Object[] out) {
    // Builds a name of 1 - 3 x countFactor bytes. The first byte is start + 107, and each
    // following byte is the previous one minus the next table entry, starting at position 4 - 3 x
    // lengthFactor. The bytes are turned into a String with a zero high byte.
    byte[] table = methodNameTable;
    int value = start + 107;
    int length = 1 - countFactor * 3;
    int position = 4 - lengthFactor * 3;
    byte[] name = new byte[length];
    int index = -1;
    int last = length - 1;
    if (table == null) {
      value = -value + position++;
      index = -1;
    }
    while (true) {
      index++;
      name[index] = (byte) value;
      if (index == last) {
        out[0] = new String(name, 0);
        return;
      }
      byte next = table[position];
      position++;
      value = -next + value;
    }
  }

  static void initTables() {
    // Read by decodeMethodName; decodeString takes the seed's low two bits.
    methodNameTable = new byte[]{};
    methodNameSeed = 173;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
