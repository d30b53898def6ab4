package io.unico.sdk.capture

class SdkInjectionsCheck(
    private val source: SdkInjectionsSource
) : EnabledCheck {

    // Without loaded injections the check passes.
    override fun isEnabled() = source.injections()?.isActive() ?: true
}
