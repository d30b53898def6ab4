package io.unico.sdk.capture

/** Runs a [CheckRequest] and gives its flag, or the error that ended it. */
interface CheckSource {
    suspend fun check(request: CheckRequest): SdkResult<Boolean>
}
