package io.unico.liveness.sdk.network.model

import com.google.gson.annotations.SerializedName

/** The server's answer to an authorization. */
data class Token(
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("expire_token") val expireToken: String? = null,
    @SerializedName("expire_date") val expireDate: Long? = null
)
