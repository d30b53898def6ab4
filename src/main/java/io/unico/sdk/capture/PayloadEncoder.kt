/*
 * Serializes data to JSON with Gson, has the loader format it, and wraps the result, or an empty
 * string when it is null, in an EncryptedPayload.
 */
package io.unico.sdk.capture

import com.google.gson.Gson

class PayloadEncoder(private val loader: UnicoCheckLoaderloadSdkInjections17) {
    fun encode(data: Any): Any {
        val gson = Gson()
        val json = gson.toJson(data)
        val encryptedData = loader.format(UnicoCheckLoaderloadSdkInjections18(json)) ?: ""
        return EncryptedPayload(encryptedData)
    }
}
