package io.unico.sdk.capture

object registerActivityLifecycleCallbacks : getFilters {
    override fun inject() {
        ECDSA384.dispatchDisplayHint(
            notify::class, {
                getPivotY(startLayoutAnimation(), setFaceRectsdk_8_5_3_serverBasedRelease())
            })
    }
}
