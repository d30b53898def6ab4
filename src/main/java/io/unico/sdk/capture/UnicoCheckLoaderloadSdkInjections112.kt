/*
 * Maps the ignored Void input to the flag from the wrapped LayoutFlagProvider.
 */
package io.unico.sdk.capture

class UnicoCheckLoaderloadSdkInjections112(private val layout: LayoutFlagProvider) :
    StateFlagMapper<Void?, Boolean?> {
    override fun map(input: Void?): Boolean? = layout.flag()
}
