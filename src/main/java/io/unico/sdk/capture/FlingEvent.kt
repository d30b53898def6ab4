package io.unico.sdk.capture

interface FlingEvent
