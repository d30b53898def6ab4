package io.unico.sdk.capture

import android.content.Context

data class SessionParams(
    val context: Context,
    val environment: Environment,
    val token: String?,
    val configType: ConfigType,
)
