package io.unico.sdk.capture

internal class CachingStringProvider(private val source: StringSource) : StringProvider {

	// Last value returned by fetch(), null until the first fetch completes
	override var cachedValue: String? = null
		private set

	override suspend fun fetch(): String = source.load()
		.also { cachedValue = it }
}
