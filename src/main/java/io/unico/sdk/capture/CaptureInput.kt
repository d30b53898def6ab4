package io.unico.sdk.capture

interface CaptureInput
