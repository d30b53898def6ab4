package io.unico.sdk.capture

fun interface LightChecker {
    fun checkLight(check: LightCheck): Boolean?
}
