package io.unico.sdk.capture

import java.lang.reflect.Type

/** A request as [ApiRequestHelper.createRequest] builds it. */
data class ApiRequest(
    val path: String,
    val facematch: String,
    val headers: Map<String, String>?,
    val body: Any?,
    val url: String?,
    val sdkEnv: SdkEnvironment?,
    val errorResponseType: Type,
)
