package io.unico.sdk.capture

interface CrashReportSink {
    fun save(report: CrashReport)
}
