package io.unico.liveness.sdk.core

import android.content.Context

/** Holds the application context that [OzLivenessSDK.init] sets. */
internal object CoreInternal {
    lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
