package io.unico.sdk.capture

interface SmartCanvas : CaptureCanvas
