/*
 * Turns capture outcomes into calls on a callback or on a LifecycleOwner. The two callback methods
 * call onSuccess or onError directly. The owner methods get a class from locate, find one of its
 * methods by name and parameter types, and call it on the owner through invokeCached. invokeCached
 * keeps each resolved Method in dispatchDisplayHint.isDuplicateParentStateEnabled under an Int
 * key, so entry points or codes that share a key also share one lookup, and the first caller's
 * resolution is the one kept. Any failure, including one thrown inside the invoked method, is
 * rethrown as its underlying cause when one exists.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.lifecycle.LifecycleOwner

import com.privora.acessobio_android.services.dto.ErrorBio

import java.lang.reflect.Method

import kotlin.jvm.JvmStatic

/** Notificações para callback de captura. */
object RSA256 {

    /** Notifica sucesso ao callback. */
    @JvmStatic
    fun getDrawableState(callback: moveTaskToBack) {
        callback.onSuccess()
    }

    /** Notifica ao callback o erro com código e mensagem de [error]. */
    @JvmStatic
    fun setX(callback: moveTaskToBack, error: collapseGroup) {
        // ErrorBio takes its first argument from error.setX() and its second from
        // error.getDrawableState(). The owner-facing branches below build their ErrorBio values in
        // the same order from collapseGroup members.
        callback.onError(ErrorBio(error.setX(), error.getDrawableState()))
    }

    /** Entrega o resultado da captura ao [owner] por reflexão. */
    @JvmStatic
    fun `setY$48dd4fca`(owner: LifecycleOwner, result: getProgressBackgroundTintBlendMode) {
        // If result is not a setAlpha, this cast throws ClassCastException before any cache lookup
        // or reflection takes place.
        val alpha = result as setAlpha
        // iAcessoBioSelfie$5ff140e2 uses the same key, 1145768260. Whichever of the two runs first
        // resolves and stores the Method, and the other reuses it without evaluating its own
        // locate arguments.
        invokeCached(owner, 1145768260, arrayOf<Any?>(alpha)) {
            // Runs only while the key is still empty. getMethod finds only a public
            // getDrawableState that takes a setAlpha. The owner must be an instance of the located
            // class, or invoke fails with IllegalArgumentException.
            locate(
                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                31 - (KeyEvent.getMaxKeyCode() shr 16),
                View.MeasureSpec.makeMeasureSpec(0, 0) + 787
            ).getMethod("getDrawableState", setAlpha::class.java)
        }
    }

    /** Entrega o resultado da captura ao [owner] por reflexão. */
    @JvmStatic
    fun `iAcessoBioSelfie$5ff140e2`(owner: LifecycleOwner, result: setTextDirection) {
        // Same cast as in setY$48dd4fca: a result that is not a setAlpha fails here, before
        // anything reaches the owner.
        val alpha = result as setAlpha
        invokeCached(owner, 1145768260, arrayOf<Any?>(alpha)) {
            // These locate arguments differ from those in setY$48dd4fca, but they are read only
            // when this method is the first to fill key 1145768260.
            locate(
                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                (ViewConfiguration.getTouchSlop() shr 8) + 31,
                788 - SystemClock.elapsedRealtimeNanos().compareTo(0L)
            ).getMethod("getDrawableState", setAlpha::class.java)
        }
    }

    /** Traduz o código recebido em chamada ao [owner]; códigos desconhecidos são ignorados. */
    @JvmStatic
    fun `setY$57b2842e`(owner: LifecycleOwner, code: Int) {
        // Codes map to five cached targets. Codes 8 to 11, 20 and 21 go to
        // dispatchDisplayHint(ErrorBio) under -1951325851. Codes 30 to 38 and 71 to 75 go to
        // setX(ErrorBio) under -1294410024. Codes 40 to 42 and 70 go to the no-argument
        // getDrawableState under -938502235. Code 50 goes to iAcessoBioSelfie and code 61 to the
        // no-argument setX. Any other value, for example 39 or 0, returns without touching the
        // owner or the cache.
        when (code) {
            20 -> {
                // Each error branch fills ErrorBio from its own collapseGroup member. The code
                // therefore chooses which values the owner receives, while the invoked method
                // stays the same.
                val bio = ErrorBio(collapseGroup.setAdapter.setX(), collapseGroup.setAdapter.getDrawableState())
                // Codes 20, 21 and 8 to 11 share this key, so only the first of them to run
                // evaluates its locate arguments. The later ones reuse that resolved Method.
                invokeCached(owner, -1951325851, arrayOf<Any?>(bio)) {
                    locate(
                        KeyEvent.normalizeMetaState(0).toChar(),
                        SystemClock.elapsedRealtime().compareTo(0L) + 30,
                        TextUtils.lastIndexOf("", '0') + 788
                    ).getMethod("dispatchDisplayHint", ErrorBio::class.java)
                }
            }
            // Same target and key as code 20; only the collapseGroup member that supplies the
            // ErrorBio values differs.
            21 -> {
                val bio = ErrorBio(
                    collapseGroup.getTotalPaddingBottom.setX(),
                    collapseGroup.getTotalPaddingBottom.getDrawableState()
                )
                invokeCached(owner, -1951325851, arrayOf<Any?>(bio)) {
                    locate(
                        (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1).toChar(),
                        31 - (android.os.Process.myPid() shr 22),
                        TextUtils.lastIndexOf("", '0', 0) + 788
                    ).getMethod("dispatchDisplayHint", ErrorBio::class.java)
                }
            }
            // No arguments are passed, so the resolved iAcessoBioSelfie must take none. Code 50 is
            // the only user of this key.
            50 -> invokeCached(owner, -1115447069, emptyArray()) {
                locate(
                    (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                    ExpandableListView.getPackedPositionType(0L) + 31,
                    View.MeasureSpec.makeMeasureSpec(0, 0) + 787
                ).getMethod("iAcessoBioSelfie")
            }
            // Code 61 alone uses key 734002110. The parameterless setX found here is a separate
            // cache entry from setX(ErrorBio) under -1294410024, because getMethod matches on
            // parameter types as well as name.
            61 -> invokeCached(owner, 734002110, emptyArray()) {
                locate(
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                    31 - View.combineMeasuredStates(0, 0),
                    CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 787
                ).getMethod("setX")
            }
            8 -> {
                val bio = ErrorBio(collapseGroup.indexOfChild.setX(), collapseGroup.indexOfChild.getDrawableState())
                invokeCached(owner, -1951325851, arrayOf<Any?>(bio)) {
                    locate(
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                        31 - KeyEvent.keyCodeFromString(""),
                        Drawable.resolveOpacity(0, 0) + 787
                    ).getMethod("dispatchDisplayHint", ErrorBio::class.java)
                }
            }
            9 -> {
                val bio = ErrorBio(
                    collapseGroup.setViewTranslationCallback.setX(),
                    collapseGroup.setViewTranslationCallback.getDrawableState()
                )
                invokeCached(owner, -1951325851, arrayOf<Any?>(bio)) {
                    locate(
                        (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                        32 - SystemClock.uptimeMillis().compareTo(0L),
                        788 - android.os.Process.getElapsedCpuTime().compareTo(0L)
                    ).getMethod("dispatchDisplayHint", ErrorBio::class.java)
                }
            }
            10 -> {
                val bio = ErrorBio(
                    collapseGroup.setChildrenDrawingCacheEnabled.setX(),
                    collapseGroup.setChildrenDrawingCacheEnabled.getDrawableState()
                )
                invokeCached(owner, -1951325851, arrayOf<Any?>(bio)) {
                    locate(
                        (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                        (KeyEvent.getMaxKeyCode() shr 16) + 31,
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 787
                    ).getMethod("dispatchDisplayHint", ErrorBio::class.java)
                }
            }
            11 -> {
                val bio = ErrorBio(collapseGroup.printStackTrace.setX(), collapseGroup.printStackTrace.getDrawableState())
                invokeCached(owner, -1951325851, arrayOf<Any?>(bio)) {
                    locate(
                        View.combineMeasuredStates(0, 0).toChar(),
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 31,
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 787
                    ).getMethod("dispatchDisplayHint", ErrorBio::class.java)
                }
            }
            // From here on, codes 30 to 38 and 71 to 75 reuse one key and one method name. They
            // differ only in which collapseGroup member supplies the ErrorBio values.
            30 -> {
                val bio = ErrorBio(
                    collapseGroup.getLastCustomNonConfigurationInstance.setX(),
                    collapseGroup.getLastCustomNonConfigurationInstance.getDrawableState()
                )
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        Color.argb(0, 0, 0, 0).toChar(),
                        Color.alpha(0) + 31,
                        788 - android.os.Process.getElapsedCpuTime().compareTo(0L)
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            31 -> {
                val bio = ErrorBio(collapseGroup.getKeyListener.setX(), collapseGroup.getKeyListener.getDrawableState())
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        PointF.length(0.0f, 0.0f).compareTo(0.0f).toChar(),
                        30 - TextUtils.lastIndexOf("", '0', 0, 0),
                        Color.argb(0, 0, 0, 0) + 787
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            32 -> {
                val bio = ErrorBio(
                    collapseGroup.documentHasImages.setX(),
                    collapseGroup.documentHasImages.getDrawableState()
                )
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                        31 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                        787 - (android.os.Process.myTid() shr 22)
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            33 -> {
                val bio = ErrorBio(collapseGroup.layoutChildLeft.setX(), collapseGroup.layoutChildLeft.getDrawableState())
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        (-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                        31 - Color.green(0),
                        CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 787
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            34 -> {
                val bio = ErrorBio(
                    collapseGroup.isDuplicateParentStateEnabled.setX(),
                    collapseGroup.isDuplicateParentStateEnabled.getDrawableState()
                )
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                        30 - MotionEvent.axisFromString(""),
                        787 - Color.argb(0, 0, 0, 0)
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            35 -> {
                val bio = ErrorBio(collapseGroup.closeOptionsMenu.setX(), collapseGroup.closeOptionsMenu.getDrawableState())
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        (android.os.Process.myTid() shr 22).toChar(),
                        TypedValue.complexToFloat(0).compareTo(0.0f) + 31,
                        TextUtils.indexOf("", "", 0) + 787
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            36 -> {
                val bio = ErrorBio(
                    collapseGroup.isLayoutRequested.setX(),
                    collapseGroup.isLayoutRequested.getDrawableState()
                )
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        (MotionEvent.axisFromString("") + 1).toChar(),
                        AudioTrack.getMinVolume().compareTo(0.0f) + 31,
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 787
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            37 -> {
                val bio = ErrorBio(collapseGroup.setError.setX(), collapseGroup.setError.getDrawableState())
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                        31 - TypedValue.complexToFloat(0).compareTo(0.0f),
                        TextUtils.indexOf("", "") + 787
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            38 -> {
                val bio = ErrorBio(
                    collapseGroup.getVerticalScrollbarTrackDrawable.setX(),
                    collapseGroup.getVerticalScrollbarTrackDrawable.getDrawableState()
                )
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        TextUtils.getOffsetBefore("", 0).toChar(),
                        AudioTrack.getMinVolume().compareTo(0.0f) + 31,
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 787
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            // Codes 40, 41, 42 and 70 all reach the same cached no-argument getDrawableState. Once
            // it is resolved, the owner cannot tell these codes apart.
            40 -> invokeCached(owner, -938502235, emptyArray()) {
                locate(
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                    30 - TextUtils.indexOf("", '0', 0, 0),
                    SystemClock.currentThreadTimeMillis().compareTo(-1L) + 786
                ).getMethod("getDrawableState")
            }
            41 -> invokeCached(owner, -938502235, emptyArray()) {
                locate(
                    (ViewConfiguration.getScrollFriction().compareTo(0.0f) - 1).toChar(),
                    31 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                    787 - KeyEvent.keyCodeFromString("")
                ).getMethod("getDrawableState")
            }
            42 -> invokeCached(owner, -938502235, emptyArray()) {
                locate(
                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                    31 - View.resolveSize(0, 0),
                    787 - (ViewConfiguration.getPressedStateDuration() shr 16)
                ).getMethod("getDrawableState")
            }
            70 -> invokeCached(owner, -938502235, emptyArray()) {
                locate(
                    (SystemClock.uptimeMillis().compareTo(0L) - 1).toChar(),
                    31 - View.MeasureSpec.getMode(0),
                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 787
                ).getMethod("getDrawableState")
            }
            // Joins the setX(ErrorBio) group of codes 30 to 38 under key -1294410024. If the key
            // is already filled, its locate arguments are not evaluated.
            71 -> {
                val bio = ErrorBio(collapseGroup.setEmptyView.setX(), collapseGroup.setEmptyView.getDrawableState())
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        Color.argb(0, 0, 0, 0).toChar(),
                        TextUtils.getOffsetBefore("", 0) + 31,
                        KeyEvent.normalizeMetaState(0) + 787
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            72 -> {
                val bio = ErrorBio(
                    collapseGroup.setLayoutDirection.setX(),
                    collapseGroup.setLayoutDirection.getDrawableState()
                )
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        View.resolveSize(0, 0).toChar(),
                        32 - SystemClock.uptimeMillis().compareTo(0L),
                        View.MeasureSpec.getSize(0) + 787
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            73 -> {
                val bio = ErrorBio(collapseGroup.requireViewById.setX(), collapseGroup.requireViewById.getDrawableState())
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        View.MeasureSpec.getSize(0).toChar(),
                        (KeyEvent.getMaxKeyCode() shr 16) + 31,
                        View.getDefaultSize(0, 0) + 787
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            74 -> {
                val bio = ErrorBio(
                    collapseGroup.onSupportNavigateUp.setX(),
                    collapseGroup.onSupportNavigateUp.getDrawableState()
                )
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        TextUtils.getOffsetAfter("", 0).toChar(),
                        ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 30,
                        787 - TextUtils.getTrimmedLength("")
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            75 -> {
                val bio = ErrorBio(collapseGroup.setSmartFrame.setX(), collapseGroup.setSmartFrame.getDrawableState())
                invokeCached(owner, -1294410024, arrayOf<Any?>(bio)) {
                    locate(
                        (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                        Color.argb(0, 0, 0, 0) + 31,
                        786 - ImageFormat.getBitsPerPixel(0)
                    ).getMethod("setX", ErrorBio::class.java)
                }
            }
            else -> return
        }
    }

    /** Obtém a classe de destino a partir dos parâmetros de localização. */
    private fun locate(first: Char, second: Int, third: Int): Class<*> =
        dispatchDisplayHint.setX(first, second, third) as Class<*>

    /**
     * Invoca no [owner] o método guardado no cache sob [key], resolvendo-o com [resolve] na primeira vez.
     * Falhas são relançadas pela causa original, quando houver.
     */
    private inline fun invokeCached(owner: LifecycleOwner, key: Int, args: Array<Any?>, resolve: () -> Method) {
        try {
            // The cache is indexed by the Int key alone. Two call sites that pass the same key
            // must therefore resolve the same method, or the later one silently receives the
            // earlier one's.
            var method = dispatchDisplayHint.isDuplicateParentStateEnabled[key]
            // Only a missing entry triggers resolution. This method never replaces an entry once
            // it is stored.
            if (method == null) {
                // Because invokeCached is inline, resolve runs inside this try. Failures from
                // locate or getMethod, such as a failed Class cast or NoSuchMethodException, are
                // handled by the catch below.
                method = resolve()
                // The Method is stored only after resolve returns. A failed lookup leaves the key
                // empty, so the next call with that key tries again.
                dispatchDisplayHint.isDuplicateParentStateEnabled[key] = method
            }
            (method as Method).invoke(owner, *args)
        } catch (e: Throwable) {
            // An exception thrown by the invoked method arrives wrapped in
            // InvocationTargetException, whose cause is the original exception, so callers see the
            // owner's own exception. Lookup, cast and argument errors usually carry no cause and
            // are rethrown unchanged.
            throw e.cause ?: e
        }
    }
}
