package io.unico.sdk.capture

enum class UnicoCheckLoaderloadSdkInjections19 {
    STRING
}
