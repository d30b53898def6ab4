package io.unico.sdk.capture

/** Fetches the feature flags for the value it is given. */
interface setForegroundTintBlendMode {
    suspend fun iAcessoBioSelfie(value: String): removeOnConfigurationChangedListener<requestDragAndDropPermissions>
}
