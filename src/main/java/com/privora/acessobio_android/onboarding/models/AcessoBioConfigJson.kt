package com.privora.acessobio_android.onboarding.models

import com.google.gson.annotations.SerializedName

/** The capture configuration file as the app ships it. */
class AcessoBioConfigJson(
    @SerializedName("project_info") val projectInfo: ProjectInfo?,
    @SerializedName("client_info") val clientInfo: ClientInfo?,
    @SerializedName("host_info") val hostInfo: HostInfo?,
) {
    class ProjectInfo(
        @SerializedName("project_number") val projectNumber: String?,
        @SerializedName("project_id") val projectId: String?,
    )

    class ClientInfo(
        @SerializedName("mobilesdk_app_id") val mobilesdkAppId: String?,
        @SerializedName("android_client_info") val androidClientInfo: AndroidClientInfo?,
    )

    class AndroidClientInfo(@SerializedName("package_name") val packageName: String?)

    class HostInfo(
        @SerializedName("host_info") val hostInfo: String?,
        @SerializedName("host_key") val hostKey: String?,
    )
}
