package io.unico.sdk.capture

interface fillInStackTrace {
    fun iAcessoBioSelfie()
}
