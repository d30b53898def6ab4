package io.unico.sdk.capture

interface TrackedEvent
