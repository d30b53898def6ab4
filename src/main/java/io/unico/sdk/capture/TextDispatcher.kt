package io.unico.sdk.capture

/**
 * [TextDispatcher] encaminha textos para o [TextHandler] informado.
 */
class TextDispatcher constructor(private val handler: TextHandler) {

    /**
     * Repassa [rawText] ao [handler].
     */
    fun dispatch(rawText: String) {
        handler.handle(rawText)
    }
}
