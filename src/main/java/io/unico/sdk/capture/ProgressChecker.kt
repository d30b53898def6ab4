/*
 * Passes the readiness query straight through to the injected source.
 */
package io.unico.sdk.capture

class ProgressChecker(private val source: ReadinessSource) {
    fun isReady(): Boolean = source.isReady()
}
