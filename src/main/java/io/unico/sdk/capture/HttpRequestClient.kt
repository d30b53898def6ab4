/*
 * Sends one HTTP request over HttpURLConnection and turns the reply into an HttpResponse. The URL
 * is the base URL, then the request path, with one optional placeholder filled in. Method and
 * headers are set, a body is written for POST, PUT and PATCH, and then the status code, message
 * and body are read, with each blocking step reported to InstrumentationCallbacks. IOExceptions
 * are printed and not rethrown, so a failed call returns code 0 and empty text. The body text is
 * parsed by Gson into request.responseType, and an empty string replaces it if parsing throws.
 */
package io.unico.sdk.capture

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlin.text.StringBuilder

internal class HttpRequestClient {

    /**
     * Joined directly to each request path with no separator, so setBaseUrl must be called before
     * send.
     */
    private var baseUrl: String? = null

    /**
     * Returns this so setup can be chained onto construction.
     */
    fun setBaseUrl(baseUrl: String): HttpRequestClient {
        this.baseUrl = baseUrl
        return this
    }

    fun send(request: HttpRequest): HttpResponse {
        return sendRequest(request)
    }

    private fun sendRequest(request: HttpRequest): HttpResponse {
        // These defaults are what the caller gets when the URL is invalid or an IOException cuts
        // the exchange short.
        var responseCode = 0
        var responseMessage = ""
        var responseBody = ""

        try {
            val url = buildUrl(request)
            // Null when buildUrl failed, in which case no request is made and the defaults are
            // returned.
            val connection = url?.openConnection() as HttpURLConnection?

            if (connection != null) {
                connection.requestMethod = request.method
                applyHeaders(connection, request)
                writeBody(connection, request)

                InstrumentationCallbacks.requestAboutToBeSent(connection)

                // The instrumentation sees the start and then either a harvest or a network error,
                // and the exception is rethrown so the outer catch ends the exchange.
                try {
                    responseCode = connection.responseCode

                    InstrumentationCallbacks.requestHarvestable(connection)
                } catch (e: IOException) {
                    InstrumentationCallbacks.networkError(connection, e)
                    throw e
                }

                InstrumentationCallbacks.requestAboutToBeSent(connection)
                try {
                    responseMessage = connection.responseMessage
                    InstrumentationCallbacks.requestHarvestable(connection)
                } catch (e: IOException) {
                    InstrumentationCallbacks.networkError(connection, e)
                    throw e
                }

                // A failure while reading the body keeps the code and message already obtained.
                try {
                    responseBody = readBody(connection)
                    connection.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return try {
            // Gson returns null for empty input, so a missing body gives a null body rather than
            // the fallback below.
            val body: Any? = Gson().fromJson(responseBody, request.responseType)
            HttpResponse(responseCode, responseMessage, body)
        } catch (e: Exception) {
            HttpResponse(responseCode, responseMessage, "")
        }
    }

    private fun writeBody(connection: HttpURLConnection, request: HttpRequest) {
        val method: String = request.method

        // Only these methods carry a request body
        if (method == HttpMethod.POST.value || method == HttpMethod.PUT.value || method == HttpMethod.PATCH.value) {
            try {
                connection.doOutput = true

                InstrumentationCallbacks.requestAboutToBeSent(connection)

                val out: OutputStream
                try {
                    out = connection.outputStream
                    InstrumentationCallbacks.requestSent(connection)
                } catch (e: IOException) {
                    InstrumentationCallbacks.networkError(connection, e)
                    throw e
                }

                out.use {
                    // A raw body string takes precedence; otherwise the payload object is
                    // serialized with Gson.
                    val body: String = request.body ?: toJson(request.payload)
                    // Kotlin's toByteArray encodes as UTF-8.
                    val input = body.toByteArray()
                    out.write(input, 0, input.size)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun toJson(value: Any?): String {
        val gson = Gson()

        return gson.toJson(value)
    }

    private fun applyHeaders(connection: HttpURLConnection, request: HttpRequest) {
        try {
            val headers: Map<String, String>? = request.headers
            // setRequestProperty replaces any earlier value for the same key.
            headers?.forEach { (key: String, value: String) -> connection.setRequestProperty(key, value) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun readBody(connection: HttpURLConnection): String {
        val buffer: StringBuilder = StringBuilder()
        val responseCode: Int
        var isr: InputStreamReader? = null

        InstrumentationCallbacks.requestAboutToBeSent(connection)

        try {
            responseCode = connection.responseCode

            InstrumentationCallbacks.requestHarvestable(connection)
        } catch (e: IOException) {
            InstrumentationCallbacks.networkError(connection, e)
            throw e
        }

        // Codes 1xx to 3xx read the normal stream and 4xx to 5xx read the error stream. For
        // example, 404 reads the error stream, and any code outside 100 to 599 leaves the reader
        // null and returns "".
        if (responseCode in 100..399) {
            isr = InputStreamReader(InstrumentationCallbacks.getInputStream(connection))
        } else if (responseCode in 400..599) {
            isr = InputStreamReader(InstrumentationCallbacks.getErrorStream(connection))
        }

        val reader: BufferedReader? = isr?.let { BufferedReader(it) }
        var line: String? = reader?.readLine()

        while (line != null) {
            // Each line is trimmed of characters up to space and joined without newlines, so "{"
            // then "  \"a\": 1" then "}" becomes {"a": 1}.
            buffer.append(line.trim { it <= ' ' })
            line = reader?.readLine()
        }

        return buffer.toString()
    }

    private fun buildUrl(request: HttpRequest): URL? {
        try {
            val url = baseUrl + request.path
            return URL(replaceParams(url, request.query))
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return null
        }
    }

    private fun replaceParams(url: String, param: UrlParam?): String {
        var result: String = url

        if (param != null) {
            // Only one placeholder name is filled in, but String.replace substitutes every
            // occurrence. For example, "/users/{id}" with id=42 becomes "/users/42".
            result = url.replace("{" + param.name + "}", param.value)
        }

        return result
    }
}
