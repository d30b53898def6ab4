package io.unico.sdk.capture

/** The result a [ResultFetcher] hands back. */
interface FetchedResult
