/*
 * Sets ServiceLocator.modules to one context module at construction, then on first use lazily gets
 * the capture component through SessionFactory and returns its selfie capture.
 */
package io.unico.sdk.capture

import android.content.Context
import kotlin.collections.listOf

class SelfieCaptureProvider(context: Context) {
    private val component: Lazy<Any?> = lazy(SessionFactory)
    init {
        ServiceLocator.modules = listOf(ContextModule(context))
    }
    private fun component(): CaptureComponent {
        return component.value as CaptureComponent
    }
    fun iAcessoBioSelfie(): SelfieCapture {
        return component().selfieCapture()
    }
}
