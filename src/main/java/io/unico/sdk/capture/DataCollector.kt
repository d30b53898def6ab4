package io.unico.sdk.capture

interface DataCollector {
    val provider: CollectedDataProvider

    fun onFetchFinished()

    suspend fun collect(): CollectedData?
}
