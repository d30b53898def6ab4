package io.unico.sdk.capture

interface CrashReportStore {
    fun pendingReports(): List<CrashReport>
}
