package io.unico.sdk.capture

data class DeviceFeatures(
    val battery: Any?,
    val network: Any?,
    val misc: Any?,
    val profile: Any?,
    val sdk: Any?,
    val display: Any?,
    val camera: Any?
)
