package io.unico.sdk.capture

import java.util.Date

class CrashReport(
    private val title: String,
    private val message: Throwable,
    private val details: Date
) {
    fun title(): String = title

    fun message(): Throwable = message

    fun details(): Date = details
}
