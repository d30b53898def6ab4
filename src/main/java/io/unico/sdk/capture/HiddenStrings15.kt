package io.unico.sdk.capture

typealias setFilterText = CipherState
