package io.unico.sdk.capture

typealias TintMode = MutableEnabledState
