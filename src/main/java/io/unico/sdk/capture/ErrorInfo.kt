package io.unico.sdk.capture

import java.util.Date

data class ErrorInfo(
    val id: String,
    val message: String,
    val cause: Throwable,
    val date: Date
)
