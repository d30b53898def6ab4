package io.unico.sdk.capture

/** Holds the parameters of the session last started; [current] is the one holder shared by all. */
class SessionHolder private constructor() {
    private var params: SessionParams? = null

    fun setParams(params: SessionParams) {
        this.params = params
    }

    companion object {
        @JvmField
        val current = SessionHolder()
    }
}
