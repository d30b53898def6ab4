/*
 * Wraps a Context so callers can fetch it by invoking this zero-argument function.
 */
package com.privora.acessobio_android.onboarding

import android.content.Context

internal class ContextProvider(private val context: Context) : Function0<Context> {
    override fun invoke(): Context = context
}
