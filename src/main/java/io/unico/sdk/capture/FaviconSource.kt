/*
 * Declares a source's enabled switch, its extra values by name and its per-input acceptance check.
 */
package io.unico.sdk.capture

interface FaviconSource {
    fun isEnabled(): Boolean

    fun extras(): Map<String, Any?>

    fun accepts(p: CaptureInput): Boolean
}
