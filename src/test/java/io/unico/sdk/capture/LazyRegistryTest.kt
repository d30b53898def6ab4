package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** LazyRegistry builds a registered value once, on first use, and runs actions in order. */
class LazyRegistryTest {
    private class Registered

    private class NeverRegistered

    @Test
    fun aValueIsBuiltOnFirstUseAndOnlyOnce() {
        var built = 0
        LazyRegistry.register(Registered::class) { built++; Registered() }
        assertEquals(0, built)
        val first = LazyRegistry.get(Registered::class)
        assertSame(first, LazyRegistry.get(Registered::class))
        assertEquals(1, built)
        assertNull(LazyRegistry.get(NeverRegistered::class))
    }

    @Test
    fun runAllRunsEachActionInOrder() {
        val order = mutableListOf<Int>()
        LazyRegistry.runAll(listOf(RegistryAction { order += 1 }, RegistryAction { order += 2 }))
        assertEquals(listOf(1, 2), order)
    }
}
