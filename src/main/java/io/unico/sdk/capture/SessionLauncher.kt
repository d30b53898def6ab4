@file:JvmName("SessionLauncher")

package io.unico.sdk.capture

import android.content.Context

/**
 * Stores new session parameters in the shared [SessionHolder] and returns it.
 */
fun createSession(
    context: Context,
    environment: Environment,
    configType: ConfigType,
): SessionHolder {
    val result = SessionParams(context, environment, null, configType)
    SessionHolder.current.setParams(
        result
    )
    return SessionHolder.current
}
