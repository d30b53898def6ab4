/*
 * Holds one shared capture delegate and routes every check through it. A caller must run bind with
 * a factory before the other calls do anything: until then impl is null and each check returns
 * null, except packedChild, which returns false. The field is volatile, so a delegate stored by
 * one thread is seen by static readers on other threads. Java callers reach the checks as static
 * methods through @JvmStatic.
 */
package io.unico.sdk.capture

object CaptureDelegateHolder {

    @Volatile
    private var impl: CaptureDelegate? = null

    /**
     * If a delegate is already stored it is returned without locking; otherwise the factory
     * creates one inside the lock, it is stored in impl, and it is returned.
     */
    fun bind(sdk: CaptureDelegateFactory): CaptureDelegate {
        return impl ?: synchronized(this) {
            sdk.createDelegate().also { impl = it }
        }
    }

    @JvmStatic
    fun ready(): Boolean? = impl?.isReady()

    @JvmStatic
    fun available(): Boolean? = impl?.isAvailable()

    @JvmStatic
    fun description(): String? = impl?.getDescription()

    @JvmStatic
    fun featureDrawable(resource: FeatureDrawableRequest): Boolean? = impl?.checkFeatureDrawable(resource)

    /**
     * Turns the nullable result into a plain Boolean: no delegate, a null result and false all
     * give false.
     */
    @JvmStatic
    fun packedChild(child: PackedChildRequest): Boolean = impl?.checkPackedChild(child) == true

    @JvmStatic
    fun progressTintMode(mode: ProgressTintRequest): Boolean? = impl?.checkProgressTint(mode)

    @JvmStatic
    fun accessibilityNode(info: AccessibilityNodeRequest): Boolean? {
        return impl?.checkAccessibilityNode(info)
    }

    @JvmStatic
    fun reset() {
        impl?.reset()
    }

    @JvmStatic
    fun text(s: String?): Boolean? = impl?.checkText(s)

    @JvmStatic
    fun onHover(listener: HoverRequest, s: String?, z: Boolean = true, listener2: HoverCallback? = null): String? {
        return impl?.resolveHover(listener, s, z, listener2)
    }

    @JvmStatic
    fun freezesText(text: FreezesTextRequest): Boolean? = impl?.checkFreezesText(text)

    @JvmStatic
    fun visibilityAggregated(aggregated: VisibilityAggregatedRequest): Boolean? = impl?.checkVisibilityAggregated(aggregated)

    @JvmStatic
    fun inputMethodTarget(target: InputMethodTargetRequest): Boolean? = impl?.checkInputMethodTarget(target)

}
