package io.unico.sdk.capture

/** The listener that a [LicenseManager] is given. */
interface LicenseListener
