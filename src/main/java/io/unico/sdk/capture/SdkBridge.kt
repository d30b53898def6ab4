/*
 * Singleton that forwards each call to a CaptureDelegate set by register, so its behavior depends
 * entirely on that delegate. Until register runs, methods with a nullable result return null, the
 * Boolean ones return false, and the rest do nothing. Loading the object runs
 * CaptureEnvironment.initialize once, before any call is forwarded.
 */
package io.unico.sdk.capture

/**
 * Encaminha as chamadas ao delegado registrado; sem delegado, retorna valores padrão.
 */
object SdkBridge {
    /**
     * Null until register runs; each later register replaces it.
     */
    private var delegate: CaptureDelegate? = null

    init {
        CaptureEnvironment.initialize()
    }

    /**
     * Returns null rather than false without a delegate, so callers can tell that case apart from
     * a disabled one.
     */
    @JvmStatic
    fun isEnabled(): Boolean? {
        return delegate?.isEnabled()
    }

    /**
     * The cast throws ClassCastException when the component is not also a CaptureDelegate;
     * returning this lets calls be chained.
     */
    fun register(sdkKt: CaptureComponent): SdkBridge {
        delegate = sdkKt as CaptureDelegate
        return this
    }

    @JvmStatic
    fun isActive(): Boolean {
        return delegate?.isActive() ?: false
    }

    @JvmStatic
    fun handleInstruction(instructionEvent: InstructionEvent, token: String): Boolean {
        return delegate?.handleInstruction(instructionEvent, token) ?: false
    }

    @JvmStatic
    fun createSession(
        async: Boolean,
        callbackIntegration: String?,
        normalizeBackgroundFallbackColor: Boolean,
        listener: SessionListener
    ): String? {
        // Yields the delegate's session result, or null when no delegate is registered.
        return delegate?.createSession(
            async,
            callbackIntegration,
            normalizeBackgroundFallbackColor,
            listener
        )
    }

    @JvmStatic
    fun onStart() {
        delegate?.onStart()
    }

    @JvmStatic
    fun onStop() {
        delegate?.onStop()
    }

    @JvmStatic
    fun setIntegration(callbackIntegration: String, captchaId: String) {
        delegate?.setIntegration(callbackIntegration, captchaId)
    }

    @JvmStatic
    fun setProvider(provider: DataProvider) {
        delegate?.setProvider(provider)
    }

    @JvmStatic
    fun setNetworkProvider(
        networkChecker: Boolean?,
        provider: NetworkProvider
    ) {
        delegate?.setNetworkProvider(networkChecker, provider)
    }

    @JvmStatic
    fun reportCode(file: Int, provider: String) {
        delegate?.reportCode(file, provider)
    }

    @JvmStatic
    fun setLimit(limit: Int) {
        delegate?.setLimit(limit)
    }

    @JvmStatic
    fun setTimeLimit(limit: Long) {
        delegate?.setTimeLimit(limit)
    }

    @JvmStatic
    fun reportTimings(threshold: Long, scale: Long, value: Long) {
        delegate?.reportTimings(
            threshold,
            scale,
            value
        )
    }

    @JvmStatic
    fun reset() {
        delegate?.reset()
    }

    @JvmStatic
    fun sendMessage(msg: CaptureMessage) {
        delegate?.sendMessage(msg)
    }

    @JvmStatic
    fun setSession(isSharedSession: SessionInfo) {
        delegate?.setSession(isSharedSession)
    }

    @JvmStatic
    fun pause() {
        delegate?.pause()
    }

    @JvmStatic
    fun resume() {
        delegate?.resume()
    }

    @JvmStatic
    fun setTag(tag: CaptureTag) {
        delegate?.setTag(tag)
    }

    @JvmStatic
    fun getSessionId(): String? {
        return delegate?.getSessionId()
    }
}
