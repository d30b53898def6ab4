package io.unico.sdk.capture

typealias ToggleState = MutableEnabledState
