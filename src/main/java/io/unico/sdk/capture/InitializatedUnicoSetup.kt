package io.unico.sdk.capture

interface InitializatedUnicoSetup {
    suspend fun fetchResult(): SetupResult?

    suspend fun fetchText(): String?
}
