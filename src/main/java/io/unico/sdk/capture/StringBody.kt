package io.unico.sdk.capture

internal typealias StringBody = BodyWrapper
