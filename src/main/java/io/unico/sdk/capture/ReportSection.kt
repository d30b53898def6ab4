package io.unico.sdk.capture

interface ReportSection {
    fun toMap(): Map<String, Any?>
}
