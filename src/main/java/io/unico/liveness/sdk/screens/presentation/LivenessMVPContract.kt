/*
 * Declares the two sides of the liveness screen. The Presenter is bound to the screen's view
 * binding, starts and stops a liveness run over a list of actions, and cleans up in onDestroy. The
 * View is the set of UI updates the presenter can push: hints, bounds, scan state, dialogs and the
 * final shutdown. Because the View is a LifecycleOwner, it can be passed anywhere a lifecycle is
 * required.
 */
package io.unico.liveness.sdk.screens.presentation

import android.content.Context
import android.graphics.RectF
import android.util.Size
import androidx.lifecycle.LifecycleOwner
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.core.model.OzAction
import io.unico.liveness.sdk.customization.Icon
import io.unico.liveness.sdk.databinding.ActivityActionBinding

internal interface LivenessMVPContract {

    interface Presenter {
        var previewSize: Size?
        var shutDowned: Boolean

        fun bind(binding: ActivityActionBinding, context: Context)

        fun startLiveness(context: Context, actions: List<OzAction>)

        fun stopLiveness()

        fun switchDebugVisualization(allow: Boolean)

        fun restartCurrentAction()

        fun onDestroy()
    }

    interface View: LifecycleOwner {

        val context: Context

        fun updateFrameRelativeHeight(relativeHeight: Float)
        fun updateLogText(log: String)
        fun startScan()
        fun stopScan()
        /**
         * The icon defaults to null, so a hint can be shown as text only.
         */
        fun updateHint(messageResId: Int, icon: Icon? = null)
        fun lowLightDetected(level: Float)
        fun setFaceFitted(value: Boolean)
        fun updateBounds(analyzedSize: Size, boundingBox: RectF)
        fun showActionTimeoutDialog()
        /**
         * Result and errorMessage default to null, so a caller can finish with only a result code,
         * and supply media or an error message when it has one.
         */
        fun shutDown(resultCode: Int, result: List<OzAbstractMedia>? = null, errorMessage: String? = null)
    }
}
