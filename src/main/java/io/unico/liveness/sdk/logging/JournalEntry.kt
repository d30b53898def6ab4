package io.unico.liveness.sdk.logging

/** An entry of the SDK's session journal. */
class JournalEntry {
    enum class Event { SESSION_INIT, EMULATOR_CHECKER }

    /** What the entry was logged with. */
    class Context(val message: String? = null, val phoneInfo: Map<String, Any>? = null)
}
