package io.unico.sdk.capture

interface invalidateOptionsMenu {
    fun iAcessoBioSelfie(): String
}
