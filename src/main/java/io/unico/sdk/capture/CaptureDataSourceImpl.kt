package io.unico.sdk.capture

import com.google.gson.JsonElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The [CaptureDataSource] that [LoaderLambda] registers: fetches an identifier's data from the API base URL
 * with [HttpRequestClient] and answers the JSON body as text.
 */
class CaptureDataSourceImpl : CaptureDataSource {
    override suspend fun fetch(identifier: String, apiBaseUrl: String, secretKey: String): CaptureResult<String> =
        withContext(Dispatchers.IO) {
            val response = HttpRequestClient()
                .setBaseUrl(apiBaseUrl)
                .send(HttpRequest("GET", identifier, JsonElement::class.java, mapOf("Authorization" to secretKey)))
            val body = response.body
            if (response.code in 200..299 && body is JsonElement) {
                CaptureResult.Success(body.toString())
            } else {
                CaptureResult.Failure(CaptureError.RequestFailure(response.code, response.message))
            }
        }
}
