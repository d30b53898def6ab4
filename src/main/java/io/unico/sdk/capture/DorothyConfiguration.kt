package io.unico.sdk.capture

/** What the Dorothy screen is started with: its colours, the liveness steps, the request code, its title and texts. */
class DorothyConfiguration(
    private val colors: DorothyColors?,
    private val steps: List<String>?,
    private val code: Int,
    private val title: String,
    private val texts: DorothyTexts
) {
    fun colors(): DorothyColors? = colors

    fun steps(): List<String>? = steps

    fun code(): Int = code

    fun title(): String = title

    fun texts(): DorothyTexts = texts
}
