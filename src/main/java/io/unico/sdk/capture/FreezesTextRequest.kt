package io.unico.sdk.capture

interface FreezesTextRequest
