package io.unico.sdk.capture

/** A [Store] kept in memory, in the map it is given. */
class MapStore(private val values: MutableMap<String, Any?>) : Store
