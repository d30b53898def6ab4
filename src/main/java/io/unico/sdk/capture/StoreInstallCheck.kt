package io.unico.sdk.capture

interface StoreInstallCheck {
    fun isAppFromPlayStore(): Boolean
}
