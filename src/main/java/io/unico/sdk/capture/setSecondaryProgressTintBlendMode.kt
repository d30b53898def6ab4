package io.unico.sdk.capture

internal typealias setSecondaryProgressTintBlendMode = StringBody
