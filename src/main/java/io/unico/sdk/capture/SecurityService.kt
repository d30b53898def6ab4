package io.unico.sdk.capture

/** The security service [SdkInstanceProvider] hands out; its users read no member of it. */
interface SecurityService
