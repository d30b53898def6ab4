package io.unico.sdk.capture

interface ProgressTintRequest
