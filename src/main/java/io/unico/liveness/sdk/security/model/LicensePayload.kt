package io.unico.liveness.sdk.security.model

import com.google.gson.annotations.SerializedName

/** The body of a liveness license, as its JSON names it. */
class LicensePayload(
    @SerializedName("app_ids") val appIds: List<String>? = null,
    @SerializedName("expires") val expires: Int? = null,
    @SerializedName("features") val features: Map<String, Any?>? = null,
    @SerializedName("configs") val configs: Configs? = null
) {
    class Configs(
        @SerializedName("online_license") val onlineLicense: OnlineLicense? = null,
        @SerializedName("master_licence_key") val masterLicenceKey: String? = null
    )

    class OnlineLicense(
        @SerializedName("license_key") val licenseKey: String? = null,
        @SerializedName("product_id") val productId: String? = null
    )
}
