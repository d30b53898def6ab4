/*
 * Supplies an optional SaveState by forwarding to CaptureModule.dispatch with fixed codes and the
 * current time truncated to Int.
 */
package io.unico.sdk.capture

internal object SaveStateFactory : Function0<SaveState?> {
    override fun invoke(): SaveState? {
        return createSaveState()
    }

    fun createSaveState(): SaveState? {
        return CaptureModule.dispatch(arrayOf<Any?>(CaptureModule), 140987755, -140987755, System.currentTimeMillis().toInt()) as SaveState?
    }
}
