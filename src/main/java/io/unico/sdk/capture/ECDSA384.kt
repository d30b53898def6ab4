package io.unico.sdk.capture

typealias ECDSA384 = ServiceLocator
