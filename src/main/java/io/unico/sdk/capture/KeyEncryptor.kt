package io.unico.sdk.capture

typealias KeyEncryptor = TextEncryptor
