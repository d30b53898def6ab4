/*
 * Encodes a request's payload, has the handler process it along with the callback, and uses Gson
 * to turn the handler's response into the requested class.
 */
package io.unico.sdk.capture

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class TypedRequestExecutor(
    private val loader: RequestHandler
) {
    fun <T> execute(
        request: ApiRequest,
        responseType: Class<T>,
        callback: RequestCallback
    ): T {
        val encodedData = request.payload().encoded()

        // The second constructor argument is left at its default value.
        val internalRequest = InternalRequest(
            encodedData = encodedData,
            callback = callback
        )

        val response = loader.handle(internalRequest)

        // Builds a Type from responseType with no type arguments, which Gson uses as the target.
        val tt: Type = TypeToken.getParameterized(responseType).type

        return Gson().fromJson(response, tt)
    }
}
