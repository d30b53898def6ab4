package io.unico.liveness.sdk.podium.entity

import androidx.annotation.StringRes
import io.unico.liveness.sdk.customization.Icon

/** What the liveness screen tells the user during an action. */
class AnalysisResult {
    data class Hint(@StringRes val textRes: Int, val icon: Icon? = null)
}
