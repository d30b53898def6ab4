package io.unico.sdk.capture

/** The payload of a [SuspendFetcher] fetch result. */
interface FetchPayload
