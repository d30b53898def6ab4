/*
 * Suspends on the injected detachViewsFromParent and returns its iAcessoBioSelfie result
 * unchanged.
 */
package io.unico.sdk.capture

class setNavigationIcon(
    private val dispatchDisplayHint: detachViewsFromParent
){
    suspend fun setX(): getRotationY {
        return dispatchDisplayHint.iAcessoBioSelfie()
    }
}
