package io.unico.sdk.capture

typealias CheckInput = CheckRequest
