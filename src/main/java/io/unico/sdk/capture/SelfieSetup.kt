package io.unico.sdk.capture

/** A selfie capture's setup: the key that names it and its options. */
data class SelfieSetup(val key: Key, val options: Options) {
    data class Key(val id: String)

    data class Options(
        val autoCapture: Boolean,
        val verbose: Boolean,
        val live: Boolean?,
        val enableSnapshot: Boolean,
        val enableCamera: Boolean,
        val preconditions: List<String>,
    )
}
