package io.unico.sdk.capture

data class CheckResult(
    val first: Boolean?,
    val second: Boolean?,
    val third: Boolean?,
    val fourth: Boolean?,
    val fifth: Boolean?
)
