package io.unico.sdk.capture

import java.util.Date

interface DateParser {
    fun parse(text: String): Date?

    fun toMillis(date: Date): Long
}
