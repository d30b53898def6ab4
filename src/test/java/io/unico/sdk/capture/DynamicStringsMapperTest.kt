package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Test

/** Every text key is mapped by its name to the text the session texts give for it. */
class DynamicStringsMapperTest {
    private val texts = object : CaptureTexts {
        override fun getText(key: TextKey): String = "text of " + key.name
        override fun reset() {
        }

        override fun getStyle(): TextStyle = object : TextStyle {}
        override fun getMessage(): String = getText(TextKey.Message)
        override fun getTexts(mode: CaptureMode?): Pair<String, String> =
            getText(TextKey.Title) to getText(TextKey.Subtitle)
    }

    @Test
    fun mapsEveryKeyByName() {
        assertEquals(
            mapOf(
                "Title" to "text of Title",
                "Subtitle" to "text of Subtitle",
                "SingleTitle" to "text of SingleTitle",
                "Message" to "text of Message"
            ),
            DynamicStringsMapper.map(texts)
        )
    }
}
