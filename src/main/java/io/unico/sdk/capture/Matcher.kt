package io.unico.sdk.capture

/** Answers whether a value matches. */
interface Matcher {
    fun matches(value: Any?): Boolean
}
