/*
 * Opens the camera for a selfie capture by finding a method named iAcessoBioSelfie through
 * reflection, caching that Method in a shared store keyed by a fixed int, and invoking it with the
 * lifecycle owner as receiver and the selfie as argument.
 */
package com.privora.acessobio_android.onboarding.camera

import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration

import androidx.lifecycle.LifecycleOwner

import com.privora.acessobio_android.iAcessoBioSelfie

import io.unico.sdk.capture.dispatchDisplayHint

import java.lang.reflect.Method

class CameraOpener(private val lifecycleOwner: LifecycleOwner) : UnicoCheckCameraOpener.Camera {

    override fun open(selfie: iAcessoBioSelfie) {
        try {
            // Resolve the camera entry point reflectively once and cache it
            var method = dispatchDisplayHint.isDuplicateParentStateEnabled.get(-1515768285)
            // On a cache miss, getMethod throws if the class has no public iAcessoBioSelfie method
            // taking an iAcessoBioSelfie, and the catch below handles that.
            if (method == null) {
                method = (dispatchDisplayHint.setX(
                    Gravity.getAbsoluteGravity(0, 0).toChar(),
                    31 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                    787 - (KeyEvent.getMaxKeyCode() shr 16)
                ) as Class<*>).getMethod("iAcessoBioSelfie", iAcessoBioSelfie::class.java)
                // Because the store is shared under a fixed key, later calls from any instance
                // skip the lookup.
                dispatchDisplayHint.isDuplicateParentStateEnabled.put(-1515768285, method)
            }
            (method as Method).invoke(lifecycleOwner, selfie)
        } catch (e: Throwable) {
            // Unwrap reflection wrappers so the original failure propagates
            throw e.cause ?: e
        }
    }
}
