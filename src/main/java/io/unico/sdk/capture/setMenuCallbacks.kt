/*
 * Calls iAcessoBioSelfie on the injected fillInStackTrace only when the removeTextChangedListener
 * check passes for one fixed key.
 */
package io.unico.sdk.capture

class setMenuCallbacks(
    private val dispatchDisplayHint: removeTextChangedListener,
    private val setY: fillInStackTrace
) {
    fun setX() {
        if (dispatchDisplayHint.setX(isChildrenDrawnWithCacheEnabled.getDrawableState)) {
            setY.iAcessoBioSelfie()
        }
    }
}
