package io.unico.sdk.capture

/** Which kind of request a session sends: the standard one, or the alternate one when debugging. */
enum class RequestMode {
    STANDARD,
    ALTERNATE
}
