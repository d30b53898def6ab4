package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The in-memory store: values by key (a null value is not stored) and a list of names replaced whole. */
class MemoryValueStoreTest {
    private val store = MemoryValueStore()

    @Test
    fun readsBackWhatWasPutAndSkipsNulls() {
        store.put("count", 3)
        store.put("name", "selfie")
        store.put("name", null as String?)
        assertEquals(3, store.get<Int>("count"))
        assertEquals("selfie", store.get<String>("name"))
        assertNull(store.get<Any>("missing"))
    }

    @Test
    fun replacesTheNamesAsAWhole() {
        assertNull(store.currentNames())
        assertTrue(store.updateNames(listOf("a", "b")))
        assertTrue(store.updateNames(listOf("c")))
        assertEquals(listOf("c"), store.currentNames())
    }
}
