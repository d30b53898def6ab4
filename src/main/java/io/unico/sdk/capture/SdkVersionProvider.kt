package io.unico.sdk.capture

/** Answers the device's SDK version. */
interface SdkVersionProvider {
    fun getSdkInt(): Int
}
