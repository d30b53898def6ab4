package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Test

/** Texts set over the defaults win; where none is set, each text comes from the resolver by its key. */
class FallbackTextProviderTest {
    private val resolver = object : StringResolver {
        override fun resolve(key: TextKey): String = "default " + key.name
    }

    private class Overrides(
        private val message: String?,
        private val texts: Pair<String, String>?
    ) : TextOverrides {
        var resets = 0
        override fun reset() {
            resets++
        }

        override fun getStyle(): TextStyle = object : TextStyle {}
        override fun getMessage(): String? = message
        override fun getTexts(mode: CaptureMode?): Pair<String, String>? = texts
    }

    @Test
    fun overridesWin() {
        val provider = FallbackTextProvider(resolver, Overrides("set message", "set title" to "set subtitle"))
        assertEquals("set message", provider.getMessage())
        assertEquals("set title" to "set subtitle", provider.getTexts(CaptureMode.SINGLE))
    }

    @Test
    fun withoutOverridesTheResolverAnswers() {
        val overrides = Overrides(null, null)
        val provider = FallbackTextProvider(resolver, overrides)
        assertEquals("default Message", provider.getMessage())
        assertEquals("default SingleTitle" to "", provider.getTexts(CaptureMode.SINGLE))
        assertEquals("default Title" to "default Subtitle", provider.getTexts(null))
        assertEquals("default Subtitle", provider.getText(TextKey.Subtitle))
        provider.reset()
        assertEquals(1, overrides.resets)
    }
}
