package io.unico.sdk.capture

interface ReportEntry {
    fun toMap(): Map<String, Any?>
}
