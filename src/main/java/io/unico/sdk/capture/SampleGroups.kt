package io.unico.sdk.capture

/** The samples of a capture's content in their three groups, with the provider they come from. */
data class SampleGroups(
    private val provider: ProviderInfo?,
    private val primarySamples: List<MetricValue>?,
    private val secondarySamples: List<MetricValue>?,
    private val tertiarySamples: List<MetricValue>?,
) {
    fun provider(): ProviderInfo? = provider

    fun primarySamples(): List<MetricValue>? = primarySamples

    fun secondarySamples(): List<MetricValue>? = secondarySamples

    fun tertiarySamples(): List<MetricValue>? = tertiarySamples
}
