package io.unico.sdk.capture

import java.util.Date

interface CrashListener {
    fun initialize()

    fun report(type: String, error: Throwable, timestamp: Date)
}
