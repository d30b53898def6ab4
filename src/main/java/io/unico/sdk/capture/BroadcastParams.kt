package io.unico.sdk.capture

interface BroadcastParams
