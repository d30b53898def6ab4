package io.unico.sdk.capture

typealias FreezesTextRequest = getFreezesText
