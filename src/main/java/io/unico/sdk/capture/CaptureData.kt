package io.unico.sdk.capture

import com.google.gson.annotations.SerializedName

data class CaptureData(
    @SerializedName("currentCfg")
    val currentCfg: CaptureConfig,
    @SerializedName("signData")
    val signData: SignData,
    @SerializedName("livenessData")
    val livenessData: LivenessData?,
)
