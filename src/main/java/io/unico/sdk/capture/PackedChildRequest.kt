package io.unico.sdk.capture

typealias PackedChildRequest = getPackedPositionChild
