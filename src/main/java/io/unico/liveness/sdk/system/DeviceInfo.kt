package io.unico.liveness.sdk.system

import android.os.Build
import io.unico.liveness.sdk.core.OzLivenessSDK

/** Describes the device and camera a liveness capture was made with. */
internal object DeviceInfo {
    fun getFolderPayload(frontCamera: Boolean): Map<String, Any> = getPhoneInfo() + mapOf(
        "sdk_version" to OzLivenessSDK.version,
        "camera" to if (frontCamera) "front" else "back"
    )

    fun getPhoneInfo(): Map<String, Any> = mapOf(
        "device_model" to Build.MODEL,
        "device_manufacturer" to Build.MANUFACTURER,
        "os_version" to Build.VERSION.RELEASE
    )
}
