/*
 * Converts a response to a SourceName, using an empty string for a null name.
 */
@file:JvmName("SourceNameFactory")

package io.unico.sdk.capture

fun createSourceName(response: SourceNameResponse): SourceName {
    return SourceName(response.sourceName ?: "")
}
