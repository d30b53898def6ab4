package io.unico.sdk.capture

/** The chrome-client factory that CacheHintLookup builds, under the name the capture module registers. */
typealias CacheHint = WebChromeClientFactory
