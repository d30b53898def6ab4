package io.unico.sdk.capture

/** The message an event is told under. */
class Message {
    companion object {
        @JvmStatic
        fun create(): Message = Message()
    }
}
