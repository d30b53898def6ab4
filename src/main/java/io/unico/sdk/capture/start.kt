package io.unico.sdk.capture

/** Where the check that [setMin] asks for comes from, in its [getFreezesText] request. */
enum class start {
    dispatchDisplayHint;
}
