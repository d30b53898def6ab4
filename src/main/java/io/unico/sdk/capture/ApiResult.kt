package io.unico.sdk.capture

/** The result of an API call that carries a [T]. */
interface ApiResult<out T>
