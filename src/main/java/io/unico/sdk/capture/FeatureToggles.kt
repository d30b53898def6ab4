package io.unico.sdk.capture

class FeatureToggles {
    companion object {
        @JvmStatic
        fun isEnabled(flag: FeatureFlag): Boolean = flag.isEnabled()
    }
}
