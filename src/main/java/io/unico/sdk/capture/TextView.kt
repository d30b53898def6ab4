/*
 * Exposes applySettings, which passes the settings list straight to SettingsHelper.update; Java
 * callers see it as a static method of TextView.
 */
@file:JvmName("TextView")

package io.unico.sdk.capture

fun applySettings(items: List<SettingsItem>) {
    SettingsHelper.update(items)
}
