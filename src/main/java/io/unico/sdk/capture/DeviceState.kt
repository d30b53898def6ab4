package io.unico.sdk.capture

data class DeviceState(
    val noKeyboard: Boolean,
    val globalFlagSet: Boolean,
    val storageStateMatches: Boolean,
    val protection: Boolean,
    val headers: Boolean,
    val label: String,
    val geolocation: Boolean,
    val blobs: Boolean,
    val frames: Boolean
)
