package io.unico.sdk.capture

/** The transform config under the name [FocusedRect] takes it by. */
typealias TransformProvider = TransformConfig
