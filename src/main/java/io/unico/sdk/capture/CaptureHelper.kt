package io.unico.sdk.capture

/** Reports changes of the capture screen's constraints (a button, the direction) through the dispatcher. */
class CaptureHelper {

    companion object {
        @JvmStatic
        fun handleButtonChange(dispatcher: CaptureDispatcher, button: CaptureButton) {
            dispatcher.dispatch(CaptureEvent.ofAction(button.action))
        }

        @JvmStatic
        fun handleDirChange(dispatcher: CaptureDispatcher, dir: CaptureDir) {
            dispatcher.dispatch(CaptureEvent.ofOrientation(dir.orientation))
        }
    }
}
