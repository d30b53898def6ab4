package io.unico.sdk.capture

/** The capture repository that ShortcutsProvider builds (DefaultCaptureRepository), under the name CaptureDependencyModule registers. */
interface KeyboardShortcuts {
    fun isFrameValid(frame: FrameData): Boolean

    fun isPositionValid(position: FacePosition): Boolean

    fun send(mode: SendMode, data: String?, isNewSession: Boolean, listener: SendListener?): String

    fun isFaceValid(check: FaceCheck): Boolean

    fun isLightValid(check: LightCheck): Boolean

    fun isSessionValid(info: SessionInfo): Boolean

    fun isDocumentValid(frame: DocumentFrame): Boolean?

    fun isCodeValid(code: String?): Boolean?

    fun addLocation(location: LocationEntry): Boolean?

    fun clearLocations(): Boolean

    fun sendLocations(): Boolean

    fun startSession(): String

    fun reportDetection()

    suspend fun fetch(identifier: String, apiBaseUrl: String, secretKey: String): CaptureResult<CaptureModel>
}
