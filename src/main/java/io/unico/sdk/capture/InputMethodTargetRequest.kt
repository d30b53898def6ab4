package io.unico.sdk.capture

typealias InputMethodTargetRequest = isInputMethodTarget
