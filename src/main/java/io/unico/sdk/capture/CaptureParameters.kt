package io.unico.sdk.capture

/** What the FaceTec screen is started with: the tenant's token, the session data, its colours and customization. */
class CaptureParameters(
    private val tenantToken: String?,
    private val sessionData: String?,
    private val backgroundColor: Int,
    private val progressBarColor: Int,
    private val customization: CaptureCustomization
) {
    fun getTenantToken(): String? = tenantToken

    fun getSessionData(): String? = sessionData

    fun getBackgroundColor(): Int = backgroundColor

    fun getProgressBarColor(): Int = progressBarColor

    fun getCustomization(): CaptureCustomization = customization
}
