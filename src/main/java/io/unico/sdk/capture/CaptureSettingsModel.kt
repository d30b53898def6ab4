package io.unico.sdk.capture

/** The settings value types ([CaptureConfig], [TextMetricsParams]) share this type; [CaptureSettings] itself is the Context-bound reader. */
interface CaptureSettingsModel
