/*
 * Sorts device info entries into two maps and merges them on request. FLAG entries go into a
 * display-hint map that starts with FLAG set to false, and all others go into a general map.
 * result() nests the display-hint map under FLAGS in the general map and returns that same map,
 * and reset() replaces both maps.
 */
package io.unico.sdk.capture

import kotlin.collections.mutableMapOf

class DeviceInfoCollector : InfoCollector {

    override fun collect(entry: DeviceInfoEntry) =
        when (entry.deviceInfo) {
            DeviceInfoResult.FLAG -> putDisplayHintValue(entry.deviceInfo, entry.payload)
            else -> putOtherValue(entry.deviceInfo, entry.payload)
        }

    override fun result() =
        putOtherValue(DeviceInfoResult.FLAGS, displayHintValues)
            .let {
                otherValues
            }

    override fun reset() = clear()

    private var displayHintValues: MutableMap<String, Any?> =
        mutableMapOf(DeviceInfoResult.FLAG.key to false)

    private var otherValues: MutableMap<String, Any?> = mutableMapOf()

    private fun putDisplayHintValue(deviceInfoResult: DeviceInfoResult, value: Any?): Boolean =
        run { displayHintValues.put(deviceInfoResult.key, value) }
            .let { true }

    private fun putOtherValue(deviceInfoResult: DeviceInfoResult, value: Any?): Boolean =
        run { otherValues.put(deviceInfoResult.key, value) }
            .let { true }

    private fun clear(): Boolean {
        // New maps are assigned instead of clearing the old ones, so a map already returned by
        // result() keeps its entries.
        otherValues = mutableMapOf()
        displayHintValues = mutableMapOf(DeviceInfoResult.FLAG.key to false)
        return true
    }

}
