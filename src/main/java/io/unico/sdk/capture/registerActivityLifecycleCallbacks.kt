package io.unico.sdk.capture

/**
 * On inject, gives ECDSA384 a notify factory building getPivotY from two ECDSA384.get() calls.
 */
object registerActivityLifecycleCallbacks : getFilters {
    override fun inject() {
        ECDSA384.dispatchDisplayHint(
            notify::class, {
                getPivotY(ECDSA384.get(), ECDSA384.get())
            })
    }
}
