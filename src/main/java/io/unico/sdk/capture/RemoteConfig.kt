package io.unico.sdk.capture

/** The capture configuration fetched from the server. */
interface RemoteConfig {
    val selfie: SelfieConfig?
}
