package io.unico.sdk.capture

import io.sentry.SentryOptions

/** Sets the SDK's own values on the Sentry options before the hub is made from them. */
fun interface SentryOptionsSetter {
    fun configure(options: SentryOptions)
}
