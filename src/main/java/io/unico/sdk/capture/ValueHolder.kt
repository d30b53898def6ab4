package io.unico.sdk.capture

/** Holds a value of type [T]. */
interface ValueHolder<T>
