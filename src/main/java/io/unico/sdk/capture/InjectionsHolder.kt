package io.unico.sdk.capture

interface InjectionsHolder {
    fun current(): SdkInjections?

    fun set(injections: SdkInjections)
}
