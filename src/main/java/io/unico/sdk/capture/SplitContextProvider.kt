/*
 * Hands out the split context from the settings provider, asking it again on each call.
 */
package io.unico.sdk.capture

class SplitContextProvider(
    private val source: SettingsProvider
) {
    fun provideContext(): SplitContext =
        source.splitContext()
}
