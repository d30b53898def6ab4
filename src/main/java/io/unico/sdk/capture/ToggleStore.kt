package io.unico.sdk.capture

typealias ToggleStore = MutableEnabledState
