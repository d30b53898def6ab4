/*
 * Returns the wrapped TextProvider's current text on each call.
 */
package io.unico.sdk.capture

class TextReader(private val umUnicoCapture: TextProvider) {
    fun read(): String {
        return umUnicoCapture.text
    }
}
