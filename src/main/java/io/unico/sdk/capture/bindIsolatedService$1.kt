package io.unico.sdk.capture

import android.content.Context

internal class ContextProvider(private val context: Context): () -> Context {
    override fun invoke() = context
}
