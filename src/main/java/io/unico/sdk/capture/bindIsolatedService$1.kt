package io.unico.sdk.capture

import android.content.Context

/** Holds the app's context and gives it ([ContextHolder] is its other name). */
class ContextProvider(private val context: Context): () -> Context {
    override fun invoke() = context
}

typealias ContextHolder = ContextProvider
