package io.unico.sdk.capture

import android.content.Context

/** The capture's local store, built from the context, flag and value that the capture module receives. */
class LocalStore(
    val context: Context,
    val flag: Boolean,
    val value: String
)
