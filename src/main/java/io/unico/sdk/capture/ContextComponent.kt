package io.unico.sdk.capture

import android.content.Context

/** Holds the application context for the components that SubtitleInjector registers. */
class ContextComponent(val context: Context)
