package io.unico.sdk.capture

/** The service [ResolvedServiceProvider] hands out; its users read no member of it. */
interface ResolvedService
