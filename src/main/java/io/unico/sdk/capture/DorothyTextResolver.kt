package io.unico.sdk.capture

/** The texts the Dorothy screen shows: those of its [DorothyTexts], empty where one is not set. */
class DorothyTextResolver(private val texts: DorothyTexts) {
    fun title(): String = texts.title.orEmpty()

    fun message(): String = texts.message.orEmpty()

    fun buttonText(): String = texts.buttonText.orEmpty()
}
