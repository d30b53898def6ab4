package io.unico.sdk.capture

interface detachViewsFromParent {
    suspend fun iAcessoBioSelfie(): getRotationY
}
