package io.unico.sdk.capture

import android.content.Context

class DrawableFactory(private val context: Context)
