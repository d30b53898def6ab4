package io.unico.sdk.capture

import android.content.Context

class BroadcastHandler(private val context: Context)
