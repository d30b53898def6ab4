package io.unico.sdk.capture

/** Service the FaceTec screen looks up in the ServiceLocator; its callers call no member of it. */
interface SdkCallback
