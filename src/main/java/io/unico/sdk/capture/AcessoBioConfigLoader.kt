/*
 * Loads an AcessoBioConfig from a JSON file in the app's assets. loadConfig checks the path,
 * readJson parses the asset into a generic JsonElement, and Gson then binds that tree to
 * AcessoBioConfigJson before AcessoBioConfigMapper builds the result. An empty path or a read
 * failure is sent to the reporter and gives null rather than an exception.
 */
package io.unico.sdk.capture

import android.content.Context
import com.privora.acessobio_android.onboarding.models.AcessoBioConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.nio.charset.StandardCharsets

class AcessoBioConfigLoader(
    private val reporter: ErrorReporter
) {

    fun loadConfig(context: Context, path: String): AcessoBioConfig? {
        // Only the exact empty string is rejected here, so a path such as " " passes and can then
        // fail when the asset is opened.
        if (!isValidPath(path)) return null
        val jsonElement = readJson(context, path) ?: return null

        val gson = Gson()
        val json = gson.fromJson(jsonElement, com.privora.acessobio_android.onboarding.models.AcessoBioConfigJson::class.java)
        return AcessoBioConfigMapper.fromJson(json)
    }

    private fun isValidPath(path: String): Boolean {
        if (path == "") {
            reporter.report(ConfigError.EMPTY_PATH)
            return false
        }
        return true
    }

    private fun readJson(context: Context, filename: String): JsonElement? {
        return try {
            val inputStream = context.assets.open(filename)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, StandardCharsets.UTF_8)
            val gson = Gson()
            // An error opening, reading or parsing the asset, malformed JSON included, lands in
            // the catch below, which reports READ_FAILED.
            gson.fromJson(json, JsonElement::class.java)
        } catch (ex: Exception) {
            reporter.report(ConfigError.READ_FAILED)
            null
        }
    }
}
