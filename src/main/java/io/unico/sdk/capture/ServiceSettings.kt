package io.unico.sdk.capture

/** The service a capture is sent to and the access it is sent with. */
interface ServiceSettings {
    fun serviceTarget(): String

    fun serviceAccess(): String
}
