package io.unico.sdk.capture

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Loads JSON content and parses it with Gson.
 */
class UnicoJsonMapper(private val contentLoader: UnicoCheckLoaderloadSdkInjections17) {

    /**
     * Loads the JSON content for the given reference and parses it into the target type.
     *
     * @param reference Reference to the content to load
     * @param c The target type Class
     * @return Parsed object of type T
     */
    fun <T> parse(reference: ContentReference, c: Class<T>): T {
        val s = contentLoader.render(UnicoCheckLoaderloadSdkInjections18(reference.getTarget().getId()))
        return Gson().fromJson(s, TypeToken.getParameterized(c).type)
    }

}
