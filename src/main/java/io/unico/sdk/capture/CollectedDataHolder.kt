package io.unico.sdk.capture

/** Keeps the data of the latest collection. */
object CollectedDataHolder {
    private var current: CollectedData? = null

    fun update(data: CollectedData) {
        current = data
    }
}
