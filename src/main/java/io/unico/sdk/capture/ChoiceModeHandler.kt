package io.unico.sdk.capture

/** Applies a choice mode (or the default one, for null) and answers what was chosen. */
interface ChoiceModeHandler {
    fun apply(mode: ChoiceMode?): ChoiceResult
}
