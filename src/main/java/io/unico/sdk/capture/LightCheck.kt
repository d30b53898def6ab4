package io.unico.sdk.capture

/** What a light check is run on. */
interface LightCheck
