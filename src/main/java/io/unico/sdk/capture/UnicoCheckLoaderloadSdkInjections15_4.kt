/*
 * Builds a new FrameSettings with its no-argument constructor on every invoke call.
 */
package io.unico.sdk.capture

internal object UnicoCheckLoaderloadSdkInjections15_4 : () -> Any? {
    fun create(): FrameSettings {
        return FrameSettings()
    }

    override fun invoke(): Any? {
        return create()
    }
}
