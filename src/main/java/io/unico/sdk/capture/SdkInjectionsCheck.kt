package io.unico.sdk.capture

class SdkInjectionsCheck(
    private val source: LoaderAccessor
) : EnabledCheck {

    // Without loaded injections the check passes.
    override fun isEnabled() = source.getLoader()?.isActive() ?: true
}
