package io.unico.sdk.capture

/** Fetches the result a capture session hands on to its screen. */
interface ResultProvider {
    suspend fun fetchResult(): Any?
}
