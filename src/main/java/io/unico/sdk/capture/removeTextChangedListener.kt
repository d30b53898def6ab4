package io.unico.sdk.capture

interface removeTextChangedListener {
    fun setX(flag: isChildrenDrawnWithCacheEnabled): Boolean
}
