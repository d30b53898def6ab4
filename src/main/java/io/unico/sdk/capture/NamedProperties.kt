/*
 * Pairs a name with a map of non-null values; equality compares both by content.
 */
package io.unico.sdk.capture

data class NamedProperties(
    val name: String,
    val properties: Map<String, Any>
)
