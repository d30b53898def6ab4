package io.unico.sdk.capture

/** Gives the retry button's colours to the capture info repository. */
interface RetryColorsAccessor
