package io.unico.sdk.capture

/** Fetches a person's data from the remote service. */
interface RemoteDataSource {
    suspend fun fetch(personID: String): FetchResult<*>
}
