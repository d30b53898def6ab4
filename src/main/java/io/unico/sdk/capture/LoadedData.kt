package io.unico.sdk.capture

/** What a [SuspendLoader] loads. */
interface LoadedData
