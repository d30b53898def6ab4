package io.unico.sdk.capture

/** Sends the requests that [RequestFactory.build] makes to the host it is set to, answering through the callback. */
interface ApiClient {
    fun setHost(host: String)

    fun send(request: RequestFactory.Request, callback: RequestFactory.Callback)
}
