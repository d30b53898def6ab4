package io.unico.sdk.capture

typealias SearchSource = KeyProvider
