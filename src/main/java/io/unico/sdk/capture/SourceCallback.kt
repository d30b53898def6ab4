package io.unico.sdk.capture

interface SourceCallback
