/*
 * Builds a SigningKeyId from the first and second parts of a SecurityInfo.
 */
package io.unico.sdk.capture

object ClearTextFilter {
    @JvmStatic
    fun toSigningKeyId(security: SecurityInfo): SigningKeyId = SigningKeyId(
        security.firstPart(),
        security.secondPart()
    )
}
