package io.unico.sdk.capture

import java.util.Date

/** Reads dates and tells the minutes left until one. */
interface DateCalculator {
    fun parseDate(text: String): Date?

    fun minutesUntil(date: Date): Long
}
