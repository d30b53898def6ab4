package io.unico.sdk.capture

interface CaptureRequest
