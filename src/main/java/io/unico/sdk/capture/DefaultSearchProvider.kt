package io.unico.sdk.capture

typealias DefaultSearchProvider = SecretKeyCipher
