package io.unico.sdk.capture

/** Turns the capture values that [setMin] sends into the texts of its events; a missing value stays null. */
object checkPermission {
    fun getDrawableState(value: Any?): String? = value?.toString()

    fun iAcessoBioSelfie(value: Any?): String? = value?.toString()
}
