package io.unico.sdk.capture

interface LayoutRequest
