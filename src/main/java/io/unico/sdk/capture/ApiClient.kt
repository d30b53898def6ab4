package io.unico.sdk.capture

/** Sends a request that [ApiRequestHelper.createRequest] builds to the host it is set to, answering through the callback. */
interface ApiClient {
    fun setHost(host: String)

    fun send(request: ApiRequest, callback: RequestCallback)
}
