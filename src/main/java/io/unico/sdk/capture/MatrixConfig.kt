package io.unico.sdk.capture

/** The matrix settings of [TextMetricsParams]. */
interface MatrixConfig
