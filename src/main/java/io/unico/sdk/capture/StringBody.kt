package io.unico.sdk.capture

typealias StringBody = BodyWrapper
