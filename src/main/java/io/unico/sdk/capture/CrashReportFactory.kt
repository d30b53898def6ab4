package io.unico.sdk.capture

interface CrashReportFactory {
    fun create(throwable: Throwable): CrashReport
}
