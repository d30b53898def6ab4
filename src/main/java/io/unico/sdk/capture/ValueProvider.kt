package io.unico.sdk.capture

/** Provides one value; the untyped callers read it as [Any]. */
interface ValueProvider<T> {
    fun provide(): T
}
