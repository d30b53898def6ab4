package io.unico.sdk.capture

/** Fetches the remote response. */
interface ResponseRepository {
    suspend fun fetch(): RemoteResponse
}
