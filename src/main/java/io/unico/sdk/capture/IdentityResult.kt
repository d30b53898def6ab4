package io.unico.sdk.capture

sealed class IdentityResult {
    class Success(private val data: Identity) : IdentityResult() {
        fun data(): Identity = data
    }

    object Failure : IdentityResult()

    class Identity(private val id: String) {
        fun id(): String = id
    }
}
