package io.unico.liveness.sdk.exceptions

/** The license was refused; the message says why. */
class LicenseException(message: String) : Exception(message)
