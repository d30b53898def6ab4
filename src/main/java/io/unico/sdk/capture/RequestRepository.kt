package io.unico.sdk.capture

interface RequestRepository {
    suspend fun request(accessKey: String, deviceKey: String): RequestResult<RequestResponse>

    suspend fun send(params: RequestParams): Outcome<Boolean>
}
