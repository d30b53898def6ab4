package io.unico.sdk.capture

/** The colours of the retry screen, served by a [RetryColorProvider]; its users read no member of it. */
class RetryColors
