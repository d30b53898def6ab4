package io.unico.sdk.capture

interface LayoutEvent
