package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A text is put under the TEXT key into every registered store; no text puts nothing. */
class TextValueHandlerTest {
    private class MapStore : KeyValueStore {
        val values = mutableMapOf<String, String>()

        override fun get(key: String): String? = values[key]

        override fun put(key: String, value: String) {
            values[key] = value
        }
    }

    private val first = MapStore()
    private val second = MapStore()
    private val handler = TextValueHandler(object : StoreRegistry {
        override fun stores(): List<KeyValueStore> = listOf(first, second)
    })

    @Test
    fun putsTheTextIntoEveryStore() {
        assertTrue(handler.handle("hello")!!)
        assertEquals("hello", first.values[StoreKey.TEXT.keyName()])
        assertEquals("hello", second.values[StoreKey.TEXT.keyName()])
    }

    @Test
    fun noTextPutsNothing() {
        assertNull(handler.handle(null))
        assertTrue(first.values.isEmpty())
        assertTrue(second.values.isEmpty())
    }
}
