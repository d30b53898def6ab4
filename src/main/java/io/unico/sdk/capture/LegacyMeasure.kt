package io.unico.sdk.capture

import android.content.Context

/** The [Measure] for SDKs before 23. */
class LegacyMeasure(private val context: Context) : Measure
