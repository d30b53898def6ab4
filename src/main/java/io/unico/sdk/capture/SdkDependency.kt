package io.unico.sdk.capture

/** The SDK's dependencies, as the service locator hands them on. */
interface SdkDependency
