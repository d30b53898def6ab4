/*
 * Builds ErrorInfo from a throwable: its hash code as id, its message or empty, and the creation
 * time.
 */
package io.unico.sdk.capture

import java.util.Date

internal object ErrorInfoFactory {
    @JvmStatic
    fun create(e: Throwable): ErrorInfo {
        return ErrorInfo(
            e.hashCode().toString(),
            e.message ?: "",
            e,
            Date()
        )
    }
}
