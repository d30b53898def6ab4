package io.unico.sdk.capture

/** What the FaceTec screen reports to: the capture's callback that FaceTecActivity12 looks up. */
typealias FaceTecCallbacks = SdkCallback
