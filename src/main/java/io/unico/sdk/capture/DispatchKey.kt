package io.unico.sdk.capture

interface DispatchKey
