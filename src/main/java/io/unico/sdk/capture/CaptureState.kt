package io.unico.sdk.capture

/** The capture's state under the name its listeners give it. */
typealias CaptureState = CaptureStateResult
