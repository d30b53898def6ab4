package io.unico.sdk.capture

interface ProcessedCanvas : CaptureCanvas
