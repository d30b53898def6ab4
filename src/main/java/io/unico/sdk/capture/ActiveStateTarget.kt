package io.unico.sdk.capture

interface ActiveStateTarget {
    fun setActive(active: Boolean)
}
