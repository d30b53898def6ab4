package io.unico.sdk.capture

/** Keeps the process id that the server gave the last capture. */
fun interface ProcessIdStore {
    fun save(id: String)
}
