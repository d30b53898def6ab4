package io.unico.sdk.capture

interface ResultTransform {
    fun transform(code: Any?): Any?
}
