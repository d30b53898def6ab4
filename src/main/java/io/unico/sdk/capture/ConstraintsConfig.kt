package io.unico.sdk.capture

interface ConstraintsConfig
