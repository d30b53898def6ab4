/*
 * Prepares the capture camera for three flows (general, selfie and document), each from either a
 * config string or an AcessoBioConfigDataSource. Every prepare call builds an IPrepareCamera
 * callback, stores it in cameraCallback, and queues a background task. The task resolves a
 * three-argument setY method through ReflectionCache, caching the Method under an integer key,
 * then invokes it on unicoCheck with the config, the callback and a Boolean. The callback moves
 * results to the main looper, giving the listener a matching opener on success or the ErrorBio on
 * failure, and any throwable during lookup or invocation becomes a CAMERA_ERROR through that same
 * callback.
 */
package com.privora.acessobio_android.onboarding.camera

import android.graphics.Color
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LifecycleOwner
import com.privora.acessobio_android.onboarding.AcessoBioConfigDataSource
import com.privora.acessobio_android.onboarding.camera.document.DocumentCameraListener
import com.privora.acessobio_android.onboarding.camera.document.DocumentCameraOpener
import com.privora.acessobio_android.onboarding.camera.selfie.SelfieCameraListener
import com.privora.acessobio_android.onboarding.camera.selfie.SelfieCameraOpener
import com.privora.acessobio_android.services.dto.ErrorBio
import io.unico.sdk.capture.CaptureErrors
import io.unico.sdk.capture.IPrepareCamera
import io.unico.sdk.capture.ReflectionCache
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * unicoCheck is both the receiver passed to Method.invoke and the object wrapped by every opener.
 * It must be an instance of the class that ReflectionCache.loadClass returns, otherwise invoke
 * throws and the catch block reports CAMERA_ERROR.
 */
class UnicoCheckCameraImpl(internal val unicoCheck: LifecycleOwner) : UnicoCheckCamera {

    /**
     * Null until the first prepare call, then replaced by every later one. iPrepareCamera exposes
     * whichever callback is current.
     */
    private var cameraCallback: IPrepareCamera? = null

    /**
     * General camera flow from a data source. On success the listener gets a CameraOpener around
     * unicoCheck, and on failure it gets onCameraFailed with the ErrorBio.
     */
    override fun prepareCamera(file: AcessoBioConfigDataSource, listener: CameraListener) {
        cameraCallback = object : IPrepareCamera {
            override fun onSuccess() {
                // Whatever thread calls onSuccess, posting here makes the listener run on the main
                // thread.
                Handler(Looper.getMainLooper()).post {
                    // A fresh CameraOpener is built for each success, but each one wraps the same
                    // unicoCheck.
                    listener.onCameraReady(CameraOpener(unicoCheck))
                }
            }

            // Both the capture code and this class's own catch block end up here, and the ErrorBio
            // is forwarded unchanged.
            override fun onError(error: ErrorBio) {
                Handler(Looper.getMainLooper()).post {
                    listener.onCameraFailed(error)
                }
            }
        }

        // cameraCallback is only ever assigned non-null objects, so this assertion cannot throw.
        val queued = cameraCallback!!
        // Runs the reflective lookup and the capture call off the calling thread, so prepareCamera
        // returns before the camera is ready.
        AsyncTask.execute {
            // This uses the callback captured when the task was queued, so a later prepare call
            // does not redirect this task to a newer listener.
            try {
                // The capture entry point is resolved by reflection and cached by key
                var method = ReflectionCache.methodCache.get(-779936067)
                // On a cache miss the class and method are resolved once, and later calls reuse
                // the stored Method. prepareCamera, prepareSelfieCamera(file) and
                // prepareDocumentCamera(file) share key -779936067 and look up the same setY
                // signature, so whichever of them runs first stores the Method the others reuse.
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        (1 - ViewConfiguration.getGlobalActionKeyTimeout().sign).toChar(),
                        KeyEvent.getDeadChar(0, 0) + 31,
                        TextUtils.indexOf("", '0') + 788
                    ) as Class<*>).getMethod(
                        "setY",
                        AcessoBioConfigDataSource::class.java,
                        IPrepareCamera::class.java,
                        Boolean::class.javaObjectType
                    )
                    ReflectionCache.methodCache.put(-779936067, method)
                }
                (method as Method).invoke(unicoCheck, file, queued, false)
            } catch (e: Throwable) {
                // This runs on the AsyncTask pool thread, so a failed lookup or capture call is
                // reported to the listener as a camera error.
                queued.onError(ErrorBio(CaptureErrors.CAMERA_ERROR.getCode(), CaptureErrors.CAMERA_ERROR.getDescription()))
            }
        }
    }

    /**
     * Selfie flow from a raw config string. It looks up the String overload of setY and shares
     * cache key 2128059767 with prepareDocumentCamera(String).
     */
    override fun prepareSelfieCamera(configData: String, listener: SelfieCameraListener) {
        cameraCallback = object : IPrepareCamera {
            override fun onSuccess() {
                Handler(Looper.getMainLooper()).post {
                    // Success hands back a SelfieCameraOpener rather than the general
                    // CameraOpener.
                    listener.onCameraReady(SelfieCameraOpener(unicoCheck))
                }
            }

            override fun onError(error: ErrorBio) {
                Handler(Looper.getMainLooper()).post {
                    listener.onSelfieFailed(error)
                }
            }
        }

        val queued = cameraCallback!!
        AsyncTask.execute {
            try {
                // The key differs from the data-source flows because this lookup targets the setY
                // overload whose first parameter is String.
                var method = ReflectionCache.methodCache.get(2128059767)
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        TextUtils.getTrimmedLength("").toChar(),
                        31 - Color.green(0),
                        787 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                    ) as Class<*>).getMethod(
                        "setY",
                        String::class.java,
                        IPrepareCamera::class.java,
                        Boolean::class.javaObjectType
                    )
                    ReflectionCache.methodCache.put(2128059767, method)
                }
                (method as Method).invoke(unicoCheck, configData, queued, false)
            } catch (e: Throwable) {
                // Even on failure the listener hears onSelfieFailed on the main thread, because
                // onError posts through the handler.
                queued.onError(ErrorBio(CaptureErrors.CAMERA_ERROR.getCode(), CaptureErrors.CAMERA_ERROR.getDescription()))
            }
        }
    }

    /**
     * Same as the String overload except that the config travels through the
     * AcessoBioConfigDataSource signature, sharing its cache entry with prepareCamera.
     */
    override fun prepareSelfieCamera(file: AcessoBioConfigDataSource, listener: SelfieCameraListener) {
        cameraCallback = object : IPrepareCamera {
            override fun onSuccess() {
                Handler(Looper.getMainLooper()).post {
                    listener.onCameraReady(SelfieCameraOpener(unicoCheck))
                }
            }

            override fun onError(error: ErrorBio) {
                Handler(Looper.getMainLooper()).post {
                    listener.onSelfieFailed(error)
                }
            }
        }

        val queued = cameraCallback!!
        // Each prepare call queues its own task, so two quick calls run two lookups and two
        // capture calls, each reporting to its own listener.
        AsyncTask.execute {
            try {
                var method = ReflectionCache.methodCache.get(-779936067)
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        (SystemClock.elapsedRealtime().sign - 1).toChar(),
                        32 - ViewConfiguration.getZoomControlsTimeout().sign,
                        ViewConfiguration.getZoomControlsTimeout().sign + 786
                    ) as Class<*>).getMethod(
                        "setY",
                        AcessoBioConfigDataSource::class.java,
                        IPrepareCamera::class.java,
                        Boolean::class.javaObjectType
                    )
                    ReflectionCache.methodCache.put(-779936067, method)
                }
                (method as Method).invoke(unicoCheck, file, queued, false)
            } catch (e: Throwable) {
                queued.onError(ErrorBio(CaptureErrors.CAMERA_ERROR.getCode(), CaptureErrors.CAMERA_ERROR.getDescription()))
            }
        }
    }

    /**
     * Document flow from a config string. It differs from the selfie string flow only in the
     * opener, the failure callback, and passing true instead of false as setY's Boolean argument.
     */
    override fun prepareDocumentCamera(configData: String, listener: DocumentCameraListener) {
        cameraCallback = object : IPrepareCamera {
            override fun onSuccess() {
                Handler(Looper.getMainLooper()).post {
                    listener.onCameraReady(DocumentCameraOpener(unicoCheck))
                }
            }

            override fun onError(error: ErrorBio) {
                Handler(Looper.getMainLooper()).post {
                    listener.onDocumentFailed(error)
                }
            }
        }

        val queued = cameraCallback!!
        AsyncTask.execute {
            try {
                // Shares this entry with prepareSelfieCamera(String), so the Boolean passed at
                // invoke time is the only thing that separates the two flows at this call.
                var method = ReflectionCache.methodCache.get(2128059767)
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        ExpandableListView.getPackedPositionGroup(0L).toChar(),
                        31 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        786 - TextUtils.indexOf("", '0', 0, 0)
                    ) as Class<*>).getMethod(
                        "setY",
                        String::class.java,
                        IPrepareCamera::class.java,
                        Boolean::class.javaObjectType
                    )
                    ReflectionCache.methodCache.put(2128059767, method)
                }
                (method as Method).invoke(unicoCheck, configData, queued, true)
            } catch (e: Throwable) {
                // The failure is delivered as onDocumentFailed on the main thread through the
                // callback's own post.
                queued.onError(ErrorBio(CaptureErrors.CAMERA_ERROR.getCode(), CaptureErrors.CAMERA_ERROR.getDescription()))
            }
        }
    }

    /**
     * Document flow from a data source. Like the String document flow it passes true, while
     * prepareCamera and both selfie flows pass false.
     */
    override fun prepareDocumentCamera(file: AcessoBioConfigDataSource, listener: DocumentCameraListener) {
        cameraCallback = object : IPrepareCamera {
            override fun onSuccess() {
                Handler(Looper.getMainLooper()).post {
                    // Success hands back a DocumentCameraOpener, so callers of either document
                    // overload get the same opener type.
                    listener.onCameraReady(DocumentCameraOpener(unicoCheck))
                }
            }

            override fun onError(error: ErrorBio) {
                Handler(Looper.getMainLooper()).post {
                    listener.onDocumentFailed(error)
                }
            }
        }

        val queued = cameraCallback!!
        AsyncTask.execute {
            try {
                var method = ReflectionCache.methodCache.get(-779936067)
                if (method == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    method = (ReflectionCache.loadClass(
                        (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 31,
                        787 - View.MeasureSpec.getSize(0)
                    ) as Class<*>).getMethod(
                        "setY",
                        AcessoBioConfigDataSource::class.java,
                        IPrepareCamera::class.java,
                        Boolean::class.javaObjectType
                    )
                    // This stores into the same slot that prepareCamera and
                    // prepareSelfieCamera(file) read, so a Method cached here is reused by them.
                    ReflectionCache.methodCache.put(-779936067, method)
                }
                (method as Method).invoke(unicoCheck, file, queued, true)
            } catch (e: Throwable) {
                queued.onError(ErrorBio(CaptureErrors.CAMERA_ERROR.getCode(), CaptureErrors.CAMERA_ERROR.getDescription()))
            }
        }
    }

    /**
     * Returns the callback from the latest prepare call, or null before any. After two prepare
     * calls it yields the second callback even while the first task is still running.
     */
    val iPrepareCamera: IPrepareCamera?
        get() = cameraCallback
}
