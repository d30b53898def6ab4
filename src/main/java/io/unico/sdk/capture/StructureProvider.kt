/*
 * Each provide call returns whatever map the wrapped source's toMap builds.
 */
package io.unico.sdk.capture

internal class StructureProvider(private val source: StructureSource) : ValueProvider<Map<String, Any>> {

    override fun provide(): Map<String, Any> = source.toMap()

}
