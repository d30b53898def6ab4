package io.unico.sdk.capture

interface setProgressBarVisibility {
    suspend fun iAcessoBioSelfie(imageToValidate: String)
}
