package io.unico.sdk.capture

interface FeatureFlags {
    fun isEnabled(feature: Feature): Boolean

    fun flagX(): Boolean

    fun flagY(): Boolean

    fun flagZ(): Boolean
}
