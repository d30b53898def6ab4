package io.unico.sdk.capture

import okhttp3.Headers.Companion.toHeaders

/** Checks a request's headers before they are set: names and values must be valid HTTP header text. */
object HeaderValidator {
    fun validate(headers: Map<String, String>) {
        headers.toHeaders()
    }
}
