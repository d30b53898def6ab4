package io.unico.sdk.capture

/** Sends an event report; answers whether it was sent, or null when nothing answered. */
fun interface ReportSender {
    fun send(report: EventReport): Boolean?
}
