package io.unico.sdk.capture

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Maps the text a [CaptureRemoteSource] fetched into a [CaptureModel]; null when it is not a JSON object. */
object CaptureResponseMapper {
    fun map(response: String): CaptureModel? {
        val json = try {
            JsonParser.parseString(response)
        } catch (e: Exception) {
            return null
        }
        return if (json.isJsonObject) JsonCaptureModel(json.asJsonObject) else null
    }

    /** A capture model read from a JSON object. */
    class JsonCaptureModel(val json: JsonObject) : CaptureModel
}
