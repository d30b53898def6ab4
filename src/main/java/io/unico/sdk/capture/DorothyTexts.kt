package io.unico.sdk.capture

/** The Dorothy screen's texts: its title, its message and the try-again button's text; a null one is not set. */
class DorothyTexts(
    val title: String? = null,
    val message: String? = null,
    val buttonText: String? = null
)
