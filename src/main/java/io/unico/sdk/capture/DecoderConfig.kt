package io.unico.sdk.capture

/** The decoder settings of [TextMetricsParams]. */
interface DecoderConfig
