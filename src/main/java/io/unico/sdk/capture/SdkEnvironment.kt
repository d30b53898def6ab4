package io.unico.sdk.capture

/** The environment (of the SDK's server) that a request is sent to. */
interface SdkEnvironment
