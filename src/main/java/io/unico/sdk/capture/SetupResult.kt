package io.unico.sdk.capture

/** The result of the SDK's setup, as its worker hands it on. */
interface SetupResult
