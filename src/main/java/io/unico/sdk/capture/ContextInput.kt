package io.unico.sdk.capture

interface ContextInput
