package io.unico.sdk.capture

enum class isChildrenDrawnWithCacheEnabled {
    getDrawableState;

    fun iAcessoBioSelfie(): String = name
}
