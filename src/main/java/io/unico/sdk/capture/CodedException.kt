/*
 * Runtime exception with an optional numeric code; equals and hashCode compare only the code and
 * ignore the message.
 */
package io.unico.sdk.capture

internal class CodedException(message: String?, val code: Int? = null) : RuntimeException(message) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CodedException

        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        return code ?: 0
    }
}
