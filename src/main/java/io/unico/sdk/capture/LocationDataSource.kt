package io.unico.sdk.capture

/** Reads the device's location. */
interface LocationDataSource {
    suspend fun getLocationData(): LocationData?
}
