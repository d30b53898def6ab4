package io.unico.sdk.capture

/** The outcome of a load under the name its loaders give it. */
typealias LoadResult<T> = Outcome<T>
