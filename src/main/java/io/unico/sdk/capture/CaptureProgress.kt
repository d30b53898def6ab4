package io.unico.sdk.capture

/** What a capture session hands the Dorothy screen to start it: the screen's configuration. */
typealias CaptureProgress = DorothyConfiguration
