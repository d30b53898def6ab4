/*
 * Serves capture texts by preferring values from the TextOverrides and falling back to
 * StringResolver keys when the overrides return null. getText always uses the resolver, and reset
 * and getStyle go only to the overrides.
 */
package io.unico.sdk.capture

class FallbackTextProvider(private val resolver: StringResolver, private val fallback: TextOverrides) : CaptureTexts {
    override fun getText(key: TextKey): String {
        return resolver.resolve(key)
    }

    override fun reset() {
         fallback.reset()
    }

    override fun getStyle(): TextStyle {
        return fallback.getStyle()
    }

    override fun getMessage(): String {
        return fallback.getMessage()
            ?: resolver.resolve(TextKey.Message)
    }

    /**
     * SINGLE mode yields the single title with an empty subtitle; every other mode, null included,
     * yields Title and Subtitle.
     */
    override fun getTexts(mode: CaptureMode?): Pair<String, String> {

        return fallback.getTexts(mode)
            ?: if (mode == CaptureMode.SINGLE) {
                Pair(
                    resolver.resolve(TextKey.SingleTitle),
                    ""
                )
            } else {
                Pair(
                    resolver.resolve(TextKey.Title),
                    resolver.resolve(TextKey.Subtitle)
                )
            }
    }
}
