/*
 * Adapts a StringSource into a Mapper: map ignores its Void? input and returns source.value() on
 * every call.
 */
package io.unico.sdk.capture

class StringSourceMapper(private val source: StringSource) : Mapper<Void?, String> {
    override fun map(input: Void?): String {
        return source.value()
    }
}
