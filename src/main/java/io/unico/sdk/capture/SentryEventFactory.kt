/*
 * Turns a throwable into a SentryEvent; Default only wraps it with the SentryEvent(Throwable)
 * constructor.
 */
package io.unico.sdk.capture

import io.sentry.SentryEvent

interface SentryEventFactory {
    fun createEvent(throwable: Throwable): SentryEvent

    class Default : SentryEventFactory {
        override fun createEvent(throwable: Throwable): SentryEvent{
            return  SentryEvent(throwable)

        }
    }
}
