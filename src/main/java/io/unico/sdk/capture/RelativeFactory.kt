package io.unico.sdk.capture

class RelativeFactory(private val hostInfo: OutcomeSource) {

    // Maps a status code to an outcome; -1 takes the outcome from the host configuration.
    fun create(unicoCheckId: Int): CaptureOutcome {
        return when (unicoCheckId) {
            -1 -> hostInfo.result()
            // Each listed code maps to its own fixed failure value, except 8, 9 and 10, which
            // share 72.
            12 -> failure(75)
            13 -> failure(41)
            3 -> failure(37)
            4 -> failure(73)
            5 -> failure(74)
            6 -> failure(71)
            7 -> failure(40)
            8 -> failure(72)
            9 -> failure(72)
            10 -> failure(72)
            else -> CaptureOutcome.Failure(70)
        }
    }

    companion object {
        /**
         * Wraps a code in a Failure; codes 1, 2, 11 and any unlisted value fall through to
         * Failure(70) directly.
         */
        private fun failure(code: Int): CaptureOutcome.Failure {
            return CaptureOutcome.Failure(code)
        }
    }
}
