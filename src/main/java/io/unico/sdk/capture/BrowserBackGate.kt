/*
 * Reports its condition as met exactly when the injected flag provider is enabled.
 */
package io.unico.sdk.capture

class BrowserBackGate(
    private val flagProvider: FlagProvider
) : Condition {
    override fun isMet() =
        flagProvider.isEnabled()
}
