package io.unico.sdk.capture

/** The security module registered with the [ServiceLocator]; it serves as the [SecurityService]. */
interface SecurityModule : SecurityService
