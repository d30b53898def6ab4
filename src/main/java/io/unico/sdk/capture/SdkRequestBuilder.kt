/*
 * Builds and sends an API request. Chained setters store the path, headers, body, content type and
 * decoding metadata in mutable fields. A suspend verb then picks a base URL from AppConfig, has
 * RequestFactory build the request and passes it to ApiClient, suspending until the callback
 * resumes. Nothing is reset after a send, so a reused builder keeps its earlier values, and
 * setters must run before the verb.
 */
package io.unico.sdk.capture

import java.lang.reflect.Type
import java.util.LinkedHashMap
import kotlin.coroutines.suspendCoroutine

class SdkRequestBuilder internal constructor(private val apiClient: ApiClient, private val requestFactory: RequestFactory) : RequestBuilder {

    /**
     * Resolved on first use, so a missing Encoder or Decoder only throws once body() or add(body)
     * runs.
     */
    private val encoder by lazy { EncoderLookup.invoke() }
    private val decoder by lazy { DecoderLookup.invoke() }
    private var path: String
    private var baseUrl: String
    private var headers: Map<String, String>
    private var body: Any
    private var contentType: String? = null
    /**
     * Set only by add(body) and read only by post(Class); it keeps the value from an earlier
     * add(body) unless that is called again.
     */
    private var requestMeta: RequestMeta? = null

    init {
        baseUrl = ""
        path = ""
        headers = LinkedHashMap()
        body = Any()
    }

    /**
     * The host goes to ApiClient; baseUrl is overwritten by whichever verb sends the request.
     */
    override fun set(host: String): RequestBuilder {
        apiClient.setHost(host)
        return this
    }

    override fun add(path: String): RequestBuilder {
        this.path = path
        return this
    }

    override fun set(headers: Map<String, String>): RequestBuilder {
        // Validation runs before assignment, so if it throws, the previous headers stay.
        HeaderValidator.validate(headers)
        this.headers = headers
        return this
    }

    /**
     * Stores the body as given, while body() stores the encoder's output and add(body) the
     * decoder's; whichever of the three runs last wins.
     */
    override fun set(body: Any): RequestBuilder {
        this.body = body
        return this
    }

    override fun body(body: Any): RequestBuilder {
        this.body = this.encoder.encode(body)
        return this
    }

    override fun add(body: Any): RequestBuilder {
        // Destructuring needs the decode result to provide component1 and component2, as a Pair
        // does.
        val (encodedBody, meta) = decoder.decode(body)
        this.body = encodedBody
        this.requestMeta = meta
        return this
    }

    /**
     * Sets contentType, which is passed to the request apart from the headers map.
     */
    override fun header(type: String): RequestBuilder {
        this.contentType = type
        return this
    }

    override suspend fun post(returnType: Type): Any? {
        // post and execute use the PRIMARY URL; both get overloads use FALLBACK.
        baseUrl = AppConfig.PRIMARY.url()
        return fetchViaType(returnType)
    }

    override suspend fun <T : Any> execute(returnClass: Class<T>): T {
        baseUrl = AppConfig.PRIMARY.url()
        return fetchViaClient(returnClass)
    }

    override suspend fun <T : Any> post(returnClass: Class<T>): T {
        baseUrl = AppConfig.PRIMARY.url()
        // This is the only path that forwards requestMeta, through the pivot callback.
        return fetchViaDecoder(returnClass)
    }

    override suspend fun get(returnType: Type): Any? {
        baseUrl = AppConfig.FALLBACK.url()
        return fetchViaType(returnType)
    }

    override suspend fun <T : Any> get(returnClass: Class<T>): T {
        baseUrl = AppConfig.FALLBACK.url()
        return fetchViaClient(returnClass)
    }

    /**
     * The callback from RequestFactory resumes the continuation; error bodies are typed as
     * RawResponse.
     */
    private suspend fun <T : Any> fetchViaClient(returnClass: Class<T>): T =
        suspendCoroutine { continuation ->
            try {
                apiClient.send(
                    RequestFactory.createRequest(
                        this.baseUrl,
                        this.path,
                        this.headers,
                        this.body,
                        this.contentType,
                        null,
                        errorResponseType = RawResponse::class.java
                    ), this.requestFactory.createCallback(continuation, returnClass)
                )
            } catch (e: Exception) {
                // An exception from building or sending the request resumes the caller with a
                // failure, so it surfaces as a throw from the suspend call.
                continuation.resumeWith(Result.failure(e))
            }
        }

    private suspend fun <T : Any> fetchViaDecoder(returnClass: Class<T>): T =
        suspendCoroutine { continuation ->
            try {
                apiClient.send(
                    RequestFactory.createRequest(
                        this.baseUrl,
                        this.path,
                        this.headers,
                        this.body,
                        this.contentType,
                        null,
                        errorResponseType = RawResponse::class.java
                    ), this.requestFactory.createPivotCallback(continuation, returnClass, this.requestMeta)
                )
            } catch (e: Exception) {
                continuation.resumeWith(Result.failure(e))
            }
        }

    /**
     * Here returnType is passed as errorResponseType, and the raw callback takes only the
     * continuation, so that callback decides the returned value.
     */
    private suspend fun fetchViaType(returnType: Type): Any? =
        suspendCoroutine<Any?> { continuation ->
            try {
                apiClient.send(
                    RequestFactory.createRequest(
                        this.baseUrl,
                        this.path,
                        this.headers,
                        this.body,
                        this.contentType,
                        null,
                        errorResponseType = returnType
                    ), RequestFactory.createRawCallback(continuation)
                )
            } catch (e: Exception) {
                continuation.resumeWith(Result.failure(e))
            }
        }

}
