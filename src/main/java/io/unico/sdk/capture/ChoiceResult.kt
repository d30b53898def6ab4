package io.unico.sdk.capture

/** What a [ChoiceModeHandler] chose. */
interface ChoiceResult
