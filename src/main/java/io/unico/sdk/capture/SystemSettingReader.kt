/*
 * Reads integer values from Settings.System and returns null when the named setting does not
 * exist.
 */
package io.unico.sdk.capture

import android.content.Context
import android.provider.Settings

class SystemSettingReader(private val context: Context) :
    SettingSource {

    override fun readInt(s: String): Int? = try {
        Settings.System.getInt(context.contentResolver, s)
    } catch (exception: Settings.SettingNotFoundException) {
        null
    }
}
