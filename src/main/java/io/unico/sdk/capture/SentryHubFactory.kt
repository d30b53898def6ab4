package io.unico.sdk.capture

import io.sentry.Hub
import io.sentry.SentryOptions

interface SentryHubFactory {
    fun create(options: SentryOptions): Hub

    class Default : SentryHubFactory {
        override fun create(options: SentryOptions): Hub {
            return Hub(options)
        }
    }
}
