package io.unico.sdk.capture

/** What the selfie screen measured of its last capture: the face's liveness and its timings as [CaptureMetrics]. */
object CaptureMetricsHolder {
    var liveness: LivenessData? = null
        private set
    var timings: CaptureMetrics? = null
        private set

    @JvmStatic
    fun setLiveness(data: LivenessData) {
        liveness = data
    }

    /** The capture's length, the camera's start and the search for a valid face, in milliseconds. */
    @JvmStatic
    fun setTimings(captureDuration: Long, cameraStartDuration: Long, faceSearchDuration: Long) {
        timings = CaptureMetrics(captureDuration.toInt(), cameraStartDuration.toInt(), faceSearchDuration.toDouble())
    }
}
