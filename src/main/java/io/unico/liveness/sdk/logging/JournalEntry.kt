package io.unico.liveness.sdk.logging

/** An entry of the SDK's session journal. */
class JournalEntry {
    enum class Event { SESSION_INIT }

    /** What the entry was logged with. */
    class Context
}
