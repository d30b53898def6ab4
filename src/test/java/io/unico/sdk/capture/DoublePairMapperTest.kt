package io.unico.sdk.capture

import io.unico.sdk.capture.DoublePairMapper.toDoublePair
import org.junit.Assert.assertEquals
import org.junit.Test

/** The two optional scores, read as a pair with 0.0 for each one that is missing. */
class DoublePairMapperTest {
    private fun scores(first: Double?, second: Double?) = object : NullableDoublePair {
        override fun getFirst(): Double? = first
        override fun getSecond(): Double? = second
    }

    @Test
    fun keepsTheScoresThatAreThere() {
        assertEquals(DoublePair(0.9, 0.4), scores(0.9, 0.4).toDoublePair())
    }

    @Test
    fun aMissingScoreOrAMissingPairReadsAsZero() {
        assertEquals(DoublePair(0.0, 0.4), scores(null, 0.4).toDoublePair())
        assertEquals(DoublePair(0.9, 0.0), scores(0.9, null).toDoublePair())
        assertEquals(DoublePair(0.0, 0.0), (null as NullableDoublePair?).toDoublePair())
    }
}
