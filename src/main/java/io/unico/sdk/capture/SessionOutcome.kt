package io.unico.sdk.capture

/** Outcome of a face scan session: its scan, or the code of the failure. */
sealed class SessionOutcome {
    data class Success(val data: FaceScanData) : SessionOutcome()

    data class Failure(val code: Int) : SessionOutcome()
}
