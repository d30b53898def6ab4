package io.unico.sdk.capture

import org.junit.Assert.assertEquals
import org.junit.Test

/** A snapshot of the extra data is copied into the fields, its flag included. */
class ExtraDataCollectorTest {
    @Test
    fun copiesEverySnapshotFieldIncludingTheFlag() {
        ExtraDataCollector.collect(ExtraDataSource.Snapshot("payload", true, mapOf("k" to 1), "details", "camera"))
        assertEquals("payload", ExtraDataFields.payload.get())
        assertEquals(true, ExtraDataFields.flag.get())
        assertEquals(mapOf("k" to 1), ExtraDataFields.metadata.get())
        assertEquals("details", ExtraDataFields.details.get())
        assertEquals("camera", ExtraDataFields.source.get())

        ExtraDataCollector.collect(ExtraDataSource.Snapshot(null, false, null, null, null))
        assertEquals(false, ExtraDataFields.flag.get())
        assertEquals(null, ExtraDataFields.payload.get())
    }
}
