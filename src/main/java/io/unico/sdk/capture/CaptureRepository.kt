package io.unico.sdk.capture

/** The repository the capture interactor loads from; the default repository's checks are [KeyboardShortcuts]. */
interface CaptureRepository {
    suspend fun load(invitationToken: String, result: String): Result<Any?>
}
