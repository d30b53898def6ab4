package io.unico.sdk.capture

interface CaptureCanvas
