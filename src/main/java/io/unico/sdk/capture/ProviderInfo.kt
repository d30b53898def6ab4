package io.unico.sdk.capture

/** The provider that a group of samples comes from. */
interface ProviderInfo
