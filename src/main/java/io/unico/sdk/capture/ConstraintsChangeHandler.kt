/*
 * Hands capture button and direction changes to the static helper routines, and dispatches the
 * preview view event whenever a routine throws.
 */
package io.unico.sdk.capture

class ConstraintsChangeHandler(
    private val dispatcher: CaptureDispatcher,
    private val helper: CaptureHelper,
) {

    fun handleButton(button: CaptureButton) {
        try {
            CaptureHelper.handleButtonChange(dispatcher, button)
        } catch (e: Exception) {
            // Any exception type leads to this same event, so the failure's cause is not passed
            // on.
            dispatcher.dispatch(CaptureEvent.PreviewView)
        }
    }

    fun handleDir(dir: CaptureDir) {
        try {
            CaptureHelper.handleDirChange(dispatcher, dir)
        } catch (e: Exception) {
            dispatcher.dispatch(CaptureEvent.PreviewView)
        }
    }
}
