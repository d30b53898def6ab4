package io.unico.sdk.capture

/** The keys a session hands for its payload cipher. */
class SessionKeys(
    private val secretKey: String?,
    private val initVector: String?,
) {
    fun secretKey(): String? = secretKey

    fun initVector(): String? = initVector
}
