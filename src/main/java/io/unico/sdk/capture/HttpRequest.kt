package io.unico.sdk.capture

import java.lang.reflect.Type

/** A request for [HttpRequestClient]: [path] is joined to its base URL and [query] fills one `{name}` in it. */
internal class HttpRequest(
    val method: String,
    val path: String,
    val responseType: Type,
    val headers: Map<String, String>? = null,
    val body: String? = null,
    val payload: Any? = null,
    val query: UrlParam? = null,
)

internal class HttpResponse(val code: Int, val message: String, val body: Any?)

internal class UrlParam(val name: String, val value: String)

internal enum class HttpMethod(val value: String) {
    POST("POST"),
    PUT("PUT"),
    PATCH("PATCH"),
}
