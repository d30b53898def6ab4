package io.unico.liveness.sdk.exceptions

/** An error of the liveness SDK, with its message and cause. */
class OzException(message: String?, cause: Throwable? = null) : Exception(message, cause)
