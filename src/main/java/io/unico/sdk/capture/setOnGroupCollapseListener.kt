package io.unico.sdk.capture

/** What [openOrCreateDatabase.setX] reports: the capture's values ([setY]) and the response to it ([setX]). */
interface setOnGroupCollapseListener {
    fun setY(): setVisible?

    fun setX(): buildDrawingCache?
}
