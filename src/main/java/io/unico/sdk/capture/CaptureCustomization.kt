package io.unico.sdk.capture

import java.io.Serializable

/** The face scan screens' customization, handed to the FaceTec screen in its extras and to the liveness processor. */
class CaptureCustomization : Serializable
