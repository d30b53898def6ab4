package io.unico.sdk.capture

interface SelfieCanvas : CaptureCanvas
