package io.unico.sdk.capture

/** The capture repository that ShortcutsProvider builds, under the name CaptureDependencyModule registers. */
typealias KeyboardShortcuts = CaptureRepository
