package io.unico.sdk.capture

interface PackedChildRequest
