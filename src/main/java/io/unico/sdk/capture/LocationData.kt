package io.unico.sdk.capture

/** The device's location and the address found for it. */
data class LocationData(
    val latitude: Double?,
    val longitude: Double?,
    val altitude: Double?,
    val accuracy: Double?,
    val subAdminArea: String?,
    val adminArea: String?,
    val countryName: String?,
    val postalCode: String?,
    val addressLine: String?,
    val locality: String,
    val subLocality: String,
)
