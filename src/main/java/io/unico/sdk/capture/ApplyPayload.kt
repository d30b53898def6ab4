package io.unico.sdk.capture

interface ApplyPayload
