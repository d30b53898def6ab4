package io.unico.sdk.capture

interface RequestSpec {
    fun body(): Any

    fun headers(): MutableMap<String, String>
}
