package io.unico.sdk.capture

import android.content.Context

/** The [Measure] for SDK 23 and later. */
class MeasureApi23(private val context: Context) : Measure
