package io.unico.sdk.capture

interface DispatchPayload
