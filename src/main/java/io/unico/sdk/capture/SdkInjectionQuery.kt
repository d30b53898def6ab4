package io.unico.sdk.capture

data class SdkInjectionQuery(val value: String, val kind: SdkInjectionKind)
