package io.unico.sdk.capture

interface SessionPayload
