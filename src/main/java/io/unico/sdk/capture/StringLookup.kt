/*
 * Hands the input string to the injected source and returns that source's answer.
 */
package io.unico.sdk.capture

class StringLookup(private val source: StringLookupSource) {

    operator fun invoke(input: String): String {
        return source.lookup(input)
    }
}
