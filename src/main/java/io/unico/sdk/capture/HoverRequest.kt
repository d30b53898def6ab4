package io.unico.sdk.capture

interface HoverRequest
