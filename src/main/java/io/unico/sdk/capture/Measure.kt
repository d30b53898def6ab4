package io.unico.sdk.capture

/** The measure that [MeasureFactory] builds for the device's SDK version. */
interface Measure
