package io.unico.sdk.capture

/** One device-info result and the value it came with. */
data class ResultEntry(val result: DeviceInfoResult, val value: Any?)
