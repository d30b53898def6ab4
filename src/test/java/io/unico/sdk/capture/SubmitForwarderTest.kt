package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The submit mapper hands the list on to its receiver and reports it as submitted. */
class SubmitForwarderTest {
    private val received = mutableListOf<List<String>>()
    private val forwarder = SubmitForwarder(object : ListReceiver {
        override fun receive(items: List<String>) { received += items }
    })

    @Test
    fun handsTheListToTheReceiverAndReportsItSubmitted() {
        assertTrue(forwarder.map(listOf("first", "second")))
        assertEquals(listOf(listOf("first", "second")), received)
    }
}
