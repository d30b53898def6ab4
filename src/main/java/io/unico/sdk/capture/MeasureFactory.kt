/*
 * Picks MeasureApi23 when the reported SDK level is 23 or higher; otherwise it picks
 * LegacyMeasure.
 */
package io.unico.sdk.capture

import android.content.Context

internal class MeasureFactory(private val versionProvider: SdkVersionProvider) {

    fun createMeasure(context: Context): Measure = if (versionProvider.getSdkInt() >= 23) {
        MeasureApi23(context)
    } else {
        LegacyMeasure(context)
    }
}
