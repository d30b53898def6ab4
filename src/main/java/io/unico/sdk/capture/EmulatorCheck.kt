package io.unico.sdk.capture

interface EmulatorCheck {
    fun isSimulator(): Boolean
}
