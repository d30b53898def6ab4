package io.unico.sdk.capture

import org.junit.Test

/** The request builder's header check: HTTP header names and values only. */
class HeaderValidatorTest {
    @Test
    fun acceptsPlainHeaders() {
        HeaderValidator.validate(mapOf("Authorization" to "Bearer t", "X-Empty" to ""))
    }

    @Test(expected = IllegalArgumentException::class)
    fun refusesALineBreakInAValue() {
        HeaderValidator.validate(mapOf("Authorization" to "Bearer t\r\nX-Other: 1"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun refusesAnEmptyName() {
        HeaderValidator.validate(mapOf("" to "v"))
    }
}
