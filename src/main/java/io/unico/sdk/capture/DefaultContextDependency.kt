package io.unico.sdk.capture

import android.content.Context

/** The context dependency that CaptureInjector registers: the app's context with the base dependency. */
class DefaultContextDependency(
    private val context: Context,
    private val baseDependency: BaseDependency
) : ContextDependency
