package io.unico.sdk.capture

/** Loads the capture configuration of a session (a new one when the id is null). */
fun interface ConfigLoader {
    fun loadConfig(id: String?): List<Map<String, Any?>>?
}
