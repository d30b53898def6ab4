package io.unico.sdk.capture

import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** The SDK injections: the held ones while their token dates them as recent, else the remote's. */
class SdkInjectionLoaderTest {
    private val stored = mutableListOf<String>()
    private val fetched = mutableListOf<String>()
    private var held: SdkInjections? = null
    private val remote = SdkInjections("2026-01-01", "remote payload")

    private val loader = SdkInjectionLoader(
        object : SdkRemoteSource {
            override suspend fun fetch(seed: String): SdkResult<SdkInjections> {
                fetched += seed
                return SdkResult.Success(remote)
            }
        },
        object : InjectionsHolder {
            override fun current(): SdkInjections? = held
            override fun set(injections: SdkInjections) { held = injections }
        },
        object : DateParser {
            override fun parse(text: String): Date? = if (text == "stale") Date(0L) else Date(1_000L)
            override fun toMillis(date: Date): Long = date.time
        },
        object : SdkCache {
            override fun store(payload: String) { stored += payload }
        },
    )

    @Test
    fun recentHeldInjectionsAreCachedAndReturnedWithoutFetching() {
        val current = SdkInjections("2025-12-31", "held payload")
        held = current
        assertEquals(SdkResult.Success(current), runBlocking { loader.loadSdk("seed") })
        assertEquals(listOf("held payload"), stored)
        assertEquals(emptyList<String>(), fetched)
    }

    @Test
    fun staleOrMissingInjectionsAreFetchedStoredAndHeld() {
        held = SdkInjections("stale", "held payload")
        assertEquals(SdkResult.Success(remote), runBlocking { loader.loadSdk("seed") })
        held = null
        assertEquals(SdkResult.Success(remote), runBlocking { loader.loadSdk("other") })
        assertEquals(listOf("seed", "other"), fetched)
        assertEquals(listOf("remote payload", "remote payload"), stored)
        assertSame(remote, held)
    }
}
