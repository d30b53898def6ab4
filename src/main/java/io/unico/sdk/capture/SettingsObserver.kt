package io.unico.sdk.capture

interface SettingsObserver {
    fun interface ChangeListener {
        fun onChanged(previous: Int, current: Int)
    }
}
