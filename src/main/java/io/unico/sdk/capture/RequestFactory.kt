package io.unico.sdk.capture

import java.lang.reflect.Type
import kotlin.coroutines.Continuation

/**
 * Builds the requests that [SdkRequestBuilder] hands to the [ApiClient], and the callbacks that resume
 * its calls with the answer read into the class they ask for.
 */
interface RequestFactory {
    fun <T : Any> await(continuation: Continuation<T>, returnClass: Class<T>): Callback

    fun <T : Any> awaitWith(continuation: Continuation<T>, returnClass: Class<T>, meta: RequestMeta?): Callback

    /** A request: where it goes, what it carries, and the type its answer is read into. */
    data class Request(
        val baseUrl: String,
        val path: String,
        val headers: Map<String, String>,
        val body: Any,
        val contentType: String?,
        val meta: RequestMeta?,
        val returnType: Type,
    )

    /** Receives a request's answer, read into the request's type, or its failure. */
    interface Callback {
        fun onResponse(response: Any)

        fun onFailure(error: Throwable)
    }

    companion object {
        fun build(
            baseUrl: String,
            path: String,
            headers: Map<String, String>,
            body: Any,
            contentType: String?,
            meta: RequestMeta?,
            returnType: Type,
        ): Request = Request(baseUrl, path, headers, body, contentType, meta, returnType)

        fun awaitAny(continuation: Continuation<Any>): Callback = object : Callback {
            override fun onResponse(response: Any) {
                continuation.resumeWith(Result.success(response))
            }

            override fun onFailure(error: Throwable) {
                continuation.resumeWith(Result.failure(error))
            }
        }
    }
}
