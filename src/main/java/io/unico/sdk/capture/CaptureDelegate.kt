package io.unico.sdk.capture

interface CaptureDelegate {
    fun isReady(): Boolean?

    fun isAvailable(): Boolean?

    fun getDescription(): String?

    fun checkFeatureDrawable(resource: FeatureDrawableRequest): Boolean?

    fun checkPackedChild(child: PackedChildRequest): Boolean?

    fun checkProgressTint(mode: ProgressTintRequest): Boolean?

    fun checkAccessibilityNode(info: AccessibilityNodeRequest): Boolean?

    fun reset()

    fun checkText(s: String?): Boolean?

    fun resolveHover(listener: HoverRequest, s: String?, z: Boolean, listener2: HoverCallback?): String?

    fun checkFreezesText(text: FreezesTextRequest): Boolean?

    fun checkVisibilityAggregated(aggregated: VisibilityAggregatedRequest): Boolean?

    fun checkInputMethodTarget(target: InputMethodTargetRequest): Boolean?

    fun isEnabled(): Boolean?

    fun isActive(): Boolean

    fun handleInstruction(instructionEvent: InstructionEvent, token: String): Boolean

    fun createSession(
        async: Boolean,
        callbackIntegration: String?,
        normalizeBackgroundFallbackColor: Boolean,
        listener: SessionListener
    ): String?

    fun onStart()

    fun onStop()

    fun setIntegration(callbackIntegration: String, captchaId: String)

    fun setProvider(provider: DataProvider)

    fun setNetworkProvider(networkChecker: Boolean?, provider: NetworkProvider)

    fun reportCode(file: Int, provider: String)

    fun setLimit(limit: Int)

    fun setTimeLimit(limit: Long)

    fun reportTimings(threshold: Long, scale: Long, value: Long)

    fun sendMessage(msg: CaptureMessage)

    fun setSession(isSharedSession: SessionInfo)

    fun pause()

    fun resume()

    fun setTag(tag: CaptureTag)

    fun getSessionId(): String?
}
