/*
 * Implements LivenessRepository by forwarding each token fetch unchanged to the injected
 * LivenessDataSource.
 */
package io.unico.sdk.capture

class LivenessActivity(private val dataSource: LivenessDataSource) : LivenessRepository {
    override suspend fun fetch(token: String): Outcome<UnicoCheckSdkInjections> = dataSource.fetch(token)
}
