package io.unico.sdk.capture

/**
 * What the capture's providers build on: the capture client that [NotBeforeProvider] hands to the
 * capture service, and the default repository's collaborators that [ShortcutsProvider] builds it
 * from (all but its response mapper, which is one object).
 */
interface CaptureDependencies : CaptureClient {
    fun sessionValidator(): SessionValidator

    fun captureFeature(): CaptureFeature

    fun cameraStatus(): CameraStatus

    fun faceStatus(): FaceStatus

    fun positionChecker(): PositionChecker

    fun frameChecker(): FrameChecker

    fun sessionStore(): SessionStore

    fun configLoader(): ConfigLoader

    fun faceChecker(): FaceChecker

    fun lightChecker(): LightChecker

    fun payloadBuilder(): PayloadBuilder

    fun eventTracker(): EventTracker

    fun captureUploader(): CaptureUploader

    fun documentChecker(): DocumentChecker

    fun codeValidator(): CodeValidator

    fun locationSender(): LocationSender

    fun detectionReporter(): DetectionReporter

    fun captureObserver(): CaptureObserver?

    fun remoteSource(): CaptureRemoteSource
}
