package io.unico.sdk.capture

/** The capture module's front-camera value, as StringFactory hands it to the service locator. */
class StringHolder(val value: String)
