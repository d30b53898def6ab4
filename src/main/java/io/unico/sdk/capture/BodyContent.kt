package io.unico.sdk.capture

typealias BodyContent = String
