package io.unico.sdk.capture

interface FlingHandler
