/*
 * Reads the constraints setting from the settings provider as a string.
 */
package io.unico.sdk.capture

class ConstraintsResolver(
    private val source: SettingsProvider
) {

    fun resolve(): String = source.resolve(ConfigKey.Constraints)
}
