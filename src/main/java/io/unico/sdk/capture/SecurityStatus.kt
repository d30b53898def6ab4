package io.unico.sdk.capture

interface SecurityStatus {
    fun isAllowed(): Boolean

    fun isSupported(): Boolean
}
