package io.unico.sdk.capture

interface CrashFilter {
    fun isSdkCrash(throwable: Throwable): Boolean
}
