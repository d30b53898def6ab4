/*
 * Implements invalidateOptionsMenu by returning the wrapped setActionBar's setZ() value.
 */
package io.unico.sdk.capture

class setTextSelectHandleRight(private val iAcessoBioSelfie: setActionBar) : invalidateOptionsMenu {
    override fun iAcessoBioSelfie(): String = iAcessoBioSelfie.setZ()
}
