package io.unico.sdk.capture

interface ValueResolver {
    fun resolve(bundleId: String): String
}
