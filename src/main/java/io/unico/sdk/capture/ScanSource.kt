package io.unico.sdk.capture

interface ScanSource {
    fun items(): List<Listener>

    interface Listener {
        fun onScanResult(context: ResultContext, results: List<ScanResult>)
    }
}
