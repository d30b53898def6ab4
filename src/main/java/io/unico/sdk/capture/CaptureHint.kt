package io.unico.sdk.capture

interface CaptureHint
