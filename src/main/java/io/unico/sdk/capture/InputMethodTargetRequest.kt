package io.unico.sdk.capture

interface InputMethodTargetRequest
