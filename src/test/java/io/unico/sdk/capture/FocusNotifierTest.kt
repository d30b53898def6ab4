package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A focus change is told to every listener; without a target nobody is told. */
class FocusNotifierTest {
    private val told = mutableListOf<Pair<String, FocusTarget>>()

    private fun listener(name: String) = object : FocusListener() {
        override fun onFocusChanged(event: FocusEvent, view: FocusTarget) {
            told += name to view
        }
    }

    private val notifier = FocusNotifier(object : FocusListenerSource {
        override fun listeners() = listOf(listener("first"), listener("second"))
    })

    @Test
    fun tellsEveryListenerOfTheTarget() {
        val target = object : FocusTarget {}
        assertEquals(true, notifier.apply(target))
        assertEquals(listOf("first" to target, "second" to target), told)
    }

    @Test
    fun withoutATargetNobodyIsTold() {
        assertNull(notifier.apply(null))
        assertTrue(told.isEmpty())
    }
}
