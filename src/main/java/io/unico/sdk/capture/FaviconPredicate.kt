/*
 * Adapts a FaviconSource to Mapper: each input is cast to CaptureInput, so other types throw, and
 * maps to the source's accepts verdict.
 */
package io.unico.sdk.capture

class FaviconPredicate(
    private val favicon: FaviconSource,
) : Mapper<Any, Any> {
    override fun map(input: Any): Any = check(input as CaptureInput)

    private fun check(p: CaptureInput): Boolean = favicon.accepts(p)
}
