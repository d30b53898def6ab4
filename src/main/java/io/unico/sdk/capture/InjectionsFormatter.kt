package io.unico.sdk.capture

/** Formats the SDK's injections as text: the client the injections module registers over the frame controller. */
typealias InjectionsFormatter = FrameControllerClient
