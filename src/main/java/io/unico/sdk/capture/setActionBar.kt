package io.unico.sdk.capture

interface setActionBar {
    fun setZ(): String
}
