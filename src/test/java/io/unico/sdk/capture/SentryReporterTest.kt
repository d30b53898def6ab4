package io.unico.sdk.capture

import io.sentry.Hint
import io.sentry.SentryEnvelope
import io.sentry.transport.ITransport
import io.sentry.transport.RateLimiter
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

/** The capture's error reports: each goes to Sentry once the reporter is set up, and its type is passed on. */
class SentryReporterTest {
    private val envelopes = mutableListOf<SentryEnvelope>()
    private val sent = mutableListOf<String>()

    private val reporter = SentryReporter(
        optionsSetter = { options ->
            options.dsn = "https://key@localhost/1"
            options.setTransportFactory { _, _ -> RecordingTransport(envelopes) }
        },
        optionsProvider = OptionsProvider.DefaultOptionsProvider(),
        hubFactory = SentryHubFactory.Default(),
        eventFactory = SentryEventFactory.Default(),
        eventSender = { type -> sent += type },
    )

    @Test
    fun aReportBeforeInitializeGoesNowhere() {
        reporter.report("capture", IllegalStateException("camera lost"), Date(0))

        assertEquals(emptyList<String>(), sent)
        assertEquals(0, envelopes.size)
    }

    @Test
    fun anInitializedReporterSendsTheErrorAndPassesItsTypeOn() {
        reporter.initialize()
        reporter.report("capture", IllegalStateException("camera lost"), Date(0))

        assertEquals(listOf("capture"), sent)
        assertEquals(1, envelopes.size)
    }

    @Test
    fun aConfigurationErrorIsReportedUnderItsName() {
        reporter.initialize()
        reporter.report(ConfigError.READ_FAILED)

        assertEquals(listOf("READ_FAILED"), sent)
        assertEquals(1, envelopes.size)
    }

    private class RecordingTransport(private val envelopes: MutableList<SentryEnvelope>) : ITransport {
        override fun send(envelope: SentryEnvelope, hint: Hint) {
            envelopes += envelope
        }

        override fun flush(timeoutMillis: Long) = Unit

        override fun getRateLimiter(): RateLimiter? = null

        override fun close(isRestarting: Boolean) = Unit

        override fun close() = Unit
    }
}
