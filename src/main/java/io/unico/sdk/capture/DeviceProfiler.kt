package io.unico.sdk.capture

import br.com.brilerel.haven.HavenHSE
import br.com.brilerel.haven.HavenInfo

interface DeviceProfiler {
    fun deviceInfo(): HavenInfo

    fun hse(): HavenHSE

    fun sessionId(): String
}
