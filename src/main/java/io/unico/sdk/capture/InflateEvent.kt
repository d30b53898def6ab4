package io.unico.sdk.capture

interface InflateEvent
