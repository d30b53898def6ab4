/*
 * Persists SDK settings in one private SharedPreferences file that is opened lazily from the core
 * context the first time it is accessed. put writes any number of key/value pairs in a single
 * edit. getString and getBoolean read single values back. getAbFlags parses the stored JSON string
 * into ABFlags.
 */
package io.unico.liveness.sdk.system

import android.content.Context.MODE_PRIVATE
import androidx.core.content.edit
import io.unico.liveness.sdk.core.CoreInternal
import io.unico.liveness.sdk.customization.ABFlags
import io.unico.liveness.sdk.utils.gson

object PreferencesHelper {

    const val KEY_AB_TESTING_CONFIGS = "io.unico.liveness.sdk.KEY_AB_TESTING_CONFIGS"

    const val KEY_DEVICE_UID = "io.unico.liveness.sdk.KEY_DEVICE_UID"
    const val KEY_DEVICE_LICENSE_ID = "io.unico.liveness.sdk.KEY_DEVICE_LICENSE_ID"
    const val KEY_EVENTS_CONNECTION = "events_connection"
    const val KEY_API_CONNECTION = "api_connection"
    const val KEY_DEVICE_HAS_CAMERA_ERROR_FATAL_DEVICE = "io.unico.liveness.sdk.KEY_FATAL_DEVICE"
    const val KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED = "io.unico.liveness.sdk.KEY_DEVICE_METER_ATTRIBUTE_INCREMENTED"
    const val KEY_DISABLE_EXYNOS_ENCODER = "io.unico.liveness.sdk.KEY_DISABLE_EXYNOS_ENCODER"

    /**
     * The file is opened on first use, so CoreInternal.context must already be set before any read
     * or write.
     */
    private val preferences by lazy {
        CoreInternal.context.getSharedPreferences(
            "io.unico.liveness.sdk",
            MODE_PRIVATE
        )
    }

    /**
     * All pairs go into one edit block, so they are applied together. A null value removes its
     * key. A value of any type other than String, Long or Boolean, such as an Int, is passed over
     * without being written.
     */
    fun put(vararg keyValues: Pair<String, Any?>) {
        preferences.edit {
            keyValues.forEach { (key, value) ->
                when (value) {
                    null -> remove(key)
                    is String -> putString(key, value)
                    is Long -> putLong(key, value)
                    is Boolean -> putBoolean(key, value)
                }
            }
        }
    }

    /**
     * Gson returns null for a null string, so this yields null when no configuration has been
     * stored.
     */
    fun getAbFlags() =
        gson.fromJson(getString(KEY_AB_TESTING_CONFIGS), ABFlags::class.java)

    fun getString(key: String) = preferences.getString(key, null)

    fun putBoolean(key: String, value: Boolean) = preferences.edit { putBoolean(key, value) }

    /**
     * A missing key reads as false.
     */
    fun getBoolean(key: String) = preferences.getBoolean(key, false)

}
