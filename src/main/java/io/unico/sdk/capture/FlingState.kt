package io.unico.sdk.capture

interface FlingState
