package io.unico.sdk.capture

import android.content.Context

class NotificationComponent(private val context: Context, private val notifier: Notifier)
