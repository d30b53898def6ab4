/*
 * Implements FlagCheck by returning the FlagProvider's isEnabled result on every check.
 */
package io.unico.sdk.capture

class DelegatingFlagCheck(
    private val provider: FlagProvider,
) : FlagCheck {

    override fun check(): Boolean = provider.isEnabled()
}
