package io.unico.sdk.capture

interface isInputMethodTarget
