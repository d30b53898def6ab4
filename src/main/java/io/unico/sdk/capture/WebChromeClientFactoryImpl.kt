package io.unico.sdk.capture

internal class WebChromeClientFactoryImpl(private val dependency: CacheHintDependency) : WebChromeClientFactory
